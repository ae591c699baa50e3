/*
 * Builds an OssService from the settings in OSSConfig on first use, caches it, and starts image
 * uploads through it. saveOSSInfo has to run before the first init, because the endpoint, bucket
 * and STS URL are read only when the service is created. startUploadPic creates the service if
 * needed, then passes the key, local path, image URL and caller-supplied completion callback to
 * OssService.asyncPutImage.
 */
package com.valtano.alibaba.oss;

import android.app.Activity;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.valtano.alibaba.oss.service.OssService;

import java.util.UUID;

import org.json.JSONObject;

public class OSSUploadPicManager {

    /**
     * 12,000 ms, used as both the connection timeout and the socket timeout.
     */
    private static final int OSS_UPLOAD_TIMEOUT = 12 * 1000;

    private OssService mService;


    /**
     * Maps server fields to settings: domain becomes the endpoint, stsTokenUrl the STS server URL
     * and callBackUrl the callback URL, while bucket and the three object keys use the same names
     * as the OSSConfig keys. optString returns an empty string for a missing field, so an absent
     * field overwrites the stored value; a null object changes nothing.
     */
    public static void saveOSSInfo(JSONObject object) {
        if (object == null) {
            return;
        }

        OSSConfig.setEndpoint(object.optString("domain"));
        OSSConfig.setSTSServerUrl(object.optString("stsTokenUrl"));
        OSSConfig.setCallBackUrl(object.optString("callBackUrl"));
        OSSConfig.setBucket(object.optString(OSSConfig.KEY_BUCKET));
        OSSConfig.setShopObject(object.optString(OSSConfig.KEY_SHOP_OBJECT));
        OSSConfig.setParkObject(object.optString(OSSConfig.KEY_PARK_OBJECT));
        OSSConfig.setPropertyObject(object.optString(OSSConfig.KEY_PROPERTY_OBJECT));
    }


    /**
     * Once mService exists it is not rebuilt, so later endpoint or bucket changes do not reach
     * this instance; the callback address, however, is re-read on every call.
     */
    public void init(Activity activity) {
        if (mService == null) {
            mService = initOSS(activity, OSSConfig.getEndpoint(), OSSConfig.getBucket());
        }
        //设置回调地址
        mService.setCallbackAddress(OSSConfig.getCallBackUrl());
    }

    /**
     * The credentials provider fetches tokens from the STS URL stored in OSSConfig at build time,
     * and the client allows five concurrent requests and two retries.
     */
    private OssService initOSS(Activity activity, String endpoint, String bucket) {
        // 使用OSSAuthCredentialsProvider，从STS服务获取token
        OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(OSSConfig.getSTSServerUrl());

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(OSS_UPLOAD_TIMEOUT); // 连接超时
        conf.setSocketTimeout(OSS_UPLOAD_TIMEOUT); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数

        OSSClient oss = new OSSClient(activity.getApplicationContext(), endpoint, credentialProvider, conf);
        OSSLog.enableLog();
        return new OssService(oss, bucket);
    }

    public void startUploadPic(Activity activity, String key,
                               String absPath,
                               String imageUrl,
                               OSSCompletedCallback<PutObjectRequest, PutObjectResult> completeCallback) {
        if (mService == null) {
            init(activity);
        }

        if(mService != null){
            mService.asyncPutImage(key,
                    absPath, imageUrl,
                    completeCallback);
        }
    }


    /**
     * Gives a random 36-character UUID plus .png, 40 characters in all; the suffix stays the same
     * whatever the source file's type.
     */
    public String getPicName() {
        return UUID.randomUUID().toString()+".png";
    }
}
