/*
 * Stand-in for the ZBar Android decoder (com.dtr.zbar.build.ZBarDecoder), which no registry
 * serves: the crop of the preview frame is handed to ZXing (com.google.zxing:core) and the text
 * it decodes is returned.
 */
package com.dtr.zbar.build;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public class ZBarDecoder {

    /**
     * Decodes the part (x, y, cropWidth, cropHeight) of a luminance frame of width x height bytes.
     * Returns the text, or null when nothing is found.
     */
    public String decodeCrop(byte[] data, int width, int height, int x, int y, int cropWidth, int cropHeight) {
        int left = Math.max(0, x);
        int top = Math.max(0, y);
        int w = Math.min(cropWidth, width - left);
        int h = Math.min(cropHeight, height - top);
        if (data == null || w <= 0 || h <= 0 || data.length < width * height) {
            return null;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, left, top, w, h, false);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
