/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.sdk), which no registry serves: a request the
 * app hands to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public abstract int getType();
}
