/*
 * Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss), which no registry serves.
 * A refusal from the service side: here, the storage address or the upload callback answering other
 * than 200.
 */
package com.alibaba.sdk.android.oss;

public class ServiceException extends Exception {

    public ServiceException(String message) {
        super(message);
    }
}
