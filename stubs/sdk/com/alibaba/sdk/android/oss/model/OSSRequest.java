/*
 * Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss), which no registry serves.
 */
package com.alibaba.sdk.android.oss.model;

public class OSSRequest {

    public enum CRC64Config {
        NULL, YES, NO
    }

    CRC64Config crc64 = CRC64Config.NULL;

    public void setCRC64(CRC64Config crc64) {
        this.crc64 = crc64;
    }
}
