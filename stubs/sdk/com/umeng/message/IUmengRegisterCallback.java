/*
 * Stand-in for the Umeng push SDK, which no registry serves. A push service is a server that commands devices; nothing arrives from outside here.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}
