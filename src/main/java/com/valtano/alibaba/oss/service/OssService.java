/*
 * Wraps an OSS client and a bucket name to upload one local image asynchronously. OSS is asked to
 * call the configured server URL afterwards with a JSON body of userId, apiVersion and imageUrl.
 * The callback URL is read from OSSConfig at each upload, and userId from shared preferences. An
 * empty key or a missing file is logged and dropped without calling the completion callback.
 */
package com.valtano.alibaba.oss.service;

import android.util.Log;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.valtano.alibaba.oss.OSSConfig;

import java.io.File;
import java.util.HashMap;

public class OssService {
    /**
     * Public and replaceable through initOss; each upload uses whatever client is set when
     * asyncPutImage runs.
     */
    public OSS mOss;
    private String mBucket;
    private String mCallbackAddress;

    private static String mResumableObjectKey = "resumableObject";

    public OssService(OSS oss, String bucket) {
        this.mOss = oss;
        this.mBucket = bucket;
    }


    /**
     * A new bucket affects only the requests built after this call.
     */
    public void setBucketName(String bucket) {
        this.mBucket = bucket;
    }

    public void initOss(OSS oss) {
        this.mOss = oss;
    }

    public void setCallbackAddress(String callbackAddress) {
        this.mCallbackAddress = callbackAddress;
    }



    /**
     * A null objectKey or localFile throws NullPointerException, while an empty key or a path to
     * no existing file only logs a warning and returns.
     */
    public void asyncPutImage(String objectKey,
                              String localFile,
                              final String imageUrl ,
                              OSSCompletedCallback<PutObjectRequest, PutObjectResult> compliteCallback) {
        //objectKey 为上传到bucket下的文件名【必须】
        if (objectKey.equals("")) {
            Log.w("AsyncPutImage", "ObjectNull");
            return;
        }

        File file = new File(localFile);
        if (!file.exists()) {
            Log.w("AsyncPutImage", "FileNotExist");
            Log.w("LocalFile", localFile);
            return;
        }

        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(mBucket, objectKey, localFile);

        // OSS fills the ${x:name} placeholders in callbackBody from the callback variables set
        // below, so the placeholder names must match those keys.
        put.setCallbackParam(new HashMap<String, String>() {
            {
                put("callbackUrl", OSSConfig.getCallBackUrl());
                put("callbackBodyType", "application/json");
                put("callbackBody",
                        "{\"userId\":${x:userId},\"apiVersion\":${x:apiVersion},\"imageUrl\":${x:imageUrl}}");

            }
        });

        // 设置回调自定义参数
        put.setCallbackVars(new HashMap<String, String>() {
            {
                put("x:userId", SharedPreferencesUtil.getValue("userId"));
                // A fixed version string sent as apiVersion in every callback body.
                put("x:apiVersion",  "8.0.1");
                put("x:imageUrl",imageUrl);
            }
        });

        //支持CRC64数据校验
        put.setCRC64(OSSRequest.CRC64Config.YES);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                long progress = (100L * currentSize) / totalSize;
            }
        });
        // 异步上传，可以设置回调类接收处理成功或者失败
        mOss.asyncPutObject(put, compliteCallback);
    }


}
