/*
 * Stand-in for the Huawei HMS push SDK, which no registry serves. A push service is a server that commands devices; nothing arrives from outside here.
 */
package com.huawei.hms.api;

public class ConnectionResult {

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
