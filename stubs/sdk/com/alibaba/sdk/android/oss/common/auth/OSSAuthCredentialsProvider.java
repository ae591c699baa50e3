/*
 * Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss), which no registry serves.
 * Keeps the STS server address; the storage address takes puts without credentials, so none are
 * fetched.
 */
package com.alibaba.sdk.android.oss.common.auth;

public class OSSAuthCredentialsProvider {

    private final String authServerUrl;

    public OSSAuthCredentialsProvider(String authServerUrl) {
        this.authServerUrl = authServerUrl;
    }
}
