/*
 * Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss), which no registry serves.
 */
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult {

    private final String serverCallbackReturnBody;

    public PutObjectResult(String serverCallbackReturnBody) {
        this.serverCallbackReturnBody = serverCallbackReturnBody;
    }

    /** What the callback server answered (null when the request set no callback). */
    public String getServerCallbackReturnBody() {
        return serverCallbackReturnBody;
    }
}
