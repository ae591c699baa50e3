/*
 * Stand-in for the Huawei HMS push SDK, which no registry serves. A push service is a server that commands devices; nothing arrives from outside here.
 * The answer to a token request; the token itself goes to the app's PushReceiver.
 */
package com.huawei.hms.support.api.push;

public class TokenResult {

    private final int statusCode;

    public TokenResult(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        return "TokenResult{statusCode=" + statusCode + "}";
    }
}
