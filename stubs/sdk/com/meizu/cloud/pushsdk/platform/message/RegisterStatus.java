/*
 * Stand-in for the Meizu push SDK, which no registry serves: the outcome of a registration.
 */
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus {

    private final String code;
    private final String message;
    private final String pushId;

    public RegisterStatus(String code, String message, String pushId) {
        this.code = code;
        this.message = message;
        this.pushId = pushId;
    }

    public String getPushId() {
        return pushId;
    }

    @Override
    public String toString() {
        return "RegisterStatus{code=" + code + ", message=" + message + ", pushId=" + pushId + "}";
    }
}
