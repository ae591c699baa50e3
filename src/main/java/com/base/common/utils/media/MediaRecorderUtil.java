/*
 * Records microphone audio to a new AMR narrowband file in the app cache directory. initRecorder
 * creates and starts a MediaRecorder and remembers the file path; stopRecorder stops and releases
 * it. After stopping, the path is still available from getAppRecoderPath.
 */
package com.base.common.utils.media;

import android.media.MediaRecorder;

import com.base.common.utils.log.LogSystemUtil;
import com.beltario.user.base.application.VicinityApplication;

import java.io.File;

/**
 * 录音
 */
public class MediaRecorderUtil {

    private MediaRecorder recorder;
    /** 最近一次录音的文件 */
    private String recoderPath;

    public boolean isRecorder() {
        return recorder != null;
    }

    /**
     * 开始录音
     */
    public void initRecorder() {
        // Each call gets a new file named after the current milliseconds, and earlier recordings
        // are left in place.
        File file = new File(VicinityApplication.getContext().getCacheDir(), "record_" + System.currentTimeMillis() + ".amr");
        recoderPath = file.getAbsolutePath();
        recorder = new MediaRecorder();
        // MediaRecorder needs this order: source, format, encoder, output file, prepare, start. A
        // failure here is only logged, and recorder stays set, so isRecorder reports true until
        // stopRecorder runs.
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recoderPath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            LogSystemUtil.e(e);
        }
    }

    /**
     * 停止录音
     */
    public void stopRecorder() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception e) {
                LogSystemUtil.e(e);
            }
            recorder.release();
            recorder = null;
        }
    }

    public String getAppRecoderPath() {
        return recoderPath;
    }
}
