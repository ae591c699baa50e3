/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.sdk), which no registry serves: an answer WeChat
 * hands back to the app. errCode 0 = done, -2 = cancelled by the user, -4 = denied.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;

    public abstract int getType();
}
