/*
 * Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss), which no registry serves.
 * A put sends the file's bytes with an HTTP PUT to <endpoint>/<key> (the endpoint is the bucket's
 * own domain, as the app sets it), reports progress, then, when the request names a callback, posts
 * the callback body (its ${x:...} variables filled in as JSON values) to the callback URL and hands
 * that server's answer back in the result. The callbacks run on a worker thread, as in the SDK.
 */
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OSSClient implements OSS {

    private final String endpoint;
    private final ClientConfiguration conf;
    private final ExecutorService executor;

    /**
     * This stub ignores the context and the credential provider, so its puts go unsigned, whereas
     * the SDK signs each request with credentials the provider fetches; it also never reads
     * maxErrorRetry, where the SDK retries failed requests.
     */
    public OSSClient(Context context, String endpoint, OSSAuthCredentialsProvider credentialProvider, ClientConfiguration conf) {
        this.endpoint = endpoint;
        this.conf = conf;
        this.executor = Executors.newFixedThreadPool(Math.max(1, conf.maxConcurrentRequest));
    }

    @Override
    public void asyncPutObject(final PutObjectRequest request, final OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    store(request);
                    String answer = null;
                    if (request.getCallbackParam() != null) {
                        // In this stub the device itself posts the callback, whereas with the real
                        // service the OSS server calls the callback URL after storing the object
                        // and relays its answer.
                        answer = postCallback(request.getCallbackParam(), request.getCallbackVars());
                    }
                    completedCallback.onSuccess(request, new PutObjectResult(answer));
                } catch (ServiceException e) {
                    completedCallback.onFailure(request, null, e);
                } catch (IOException e) {
                    completedCallback.onFailure(request, new ClientException(e), null);
                }
            }
        });
    }

    private void store(PutObjectRequest request) throws IOException, ServiceException {
        File source = new File(request.getUploadFilePath());
        long total = source.length();
        long done = 0;
        HttpURLConnection connection = (HttpURLConnection) new URL(endpoint + "/" + request.getObjectKey()).openConnection();
        connection.setConnectTimeout(conf.connectionTimeout);
        connection.setReadTimeout(conf.socketTimeout);
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        connection.setFixedLengthStreamingMode(total);
        InputStream in = new FileInputStream(source);
        OutputStream out = connection.getOutputStream();
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                if (request.getProgressCallback() != null) {
                    request.getProgressCallback().onProgress(request, done, total);
                }
            }
        } finally {
            in.close();
            out.close();
        }
        if (connection.getResponseCode() != 200) {
            throw new ServiceException(connection.getResponseCode() + " " + connection.getResponseMessage());
        }
        OSSLog.logDebug("put " + connection.getURL() + " (" + done + " bytes)");
    }

    private String postCallback(Map<String, String> param, Map<String, String> vars) throws IOException, ServiceException {
        String body = param.get("callbackBody");
        if (vars != null) {
            for (Map.Entry<String, String> var : vars.entrySet()) {
                body = body.replace("${" + var.getKey() + "}", JSONObject.quote(var.getValue()));
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(param.get("callbackUrl")).openConnection();
        connection.setConnectTimeout(conf.connectionTimeout);
        connection.setReadTimeout(conf.socketTimeout);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", param.get("callbackBodyType"));
        OutputStream out = connection.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                answer.write(buffer, 0, n);
            }
            in.close();
        }
        String text = answer.toString("UTF-8");
        if (status != 200) {
            throw new ServiceException(status + " " + text);
        }
        return text;
    }
}
