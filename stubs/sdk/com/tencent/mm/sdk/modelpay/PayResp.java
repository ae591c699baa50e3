/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.sdk), which no registry serves: the answer to a
 * payment request (type 5).
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

    public String prepayId;
    public String extData;

    @Override
    public int getType() {
        return 5;
    }
}
