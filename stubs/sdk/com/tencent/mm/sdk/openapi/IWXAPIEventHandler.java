/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.sdk), which no registry serves: receives what
 * handleIntent finds in an intent WeChat sent.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
