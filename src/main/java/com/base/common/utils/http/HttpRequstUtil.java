/*
 * Sends a blocking HTTP POST with a UTF-8 body and reads the whole reply as UTF-8 text. It returns
 * an empty string when anything fails.
 */
package com.base.common.utils.http;

import com.base.common.utils.log.LogSystemUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步的HTTP POST请求（需在子线程调用）
 */
public class HttpRequstUtil {

    /**
     * 发送body，返回应答内容；失败时返回""
     */
    public static String send(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // getInputStream throws an IOException for HTTP error statuses, so those replies also
            // end in the catch and return an empty string.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            in.close();
            return bos.toString("UTF-8");
        } catch (Exception e) {
            LogSystemUtil.e(e);
            return "";
        } finally {
            // conn stays null when building or opening the URL fails, which is why it is checked
            // before disconnecting.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
