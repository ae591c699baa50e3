package com.beltario.user.common.utils.pay.weixin;

import android.app.Activity;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * <p>Title:WXPayUitl</p>
 * <p>Description: 微信支付：服务端统一下单并签名后，用其调起参数调起微信，结果由WXPayEntryActivity接收</p>
 */
public class WXPayUitl {

    private Activity activity;
    private IWXAPI api;

    public WXPayUitl(Activity activity, IWXAPI api) {
        this.activity = activity;
        this.api = api;
    }

    /**
     * <p>Description: 调起微信支付，prepayId、nonceStr、timeStamp与sign都来自服务端，商户密钥不在客户端</p>
     */
    public void startPay(String appid, String partnerId, String prepayId, String nonceStr,
            String timeStamp, String sign, String extData) {
        // Copies the server-supplied values into a PayReq unchanged. The sign was computed over
        // these fields, so altering any of them makes WeChat reject the request.
        PayReq req = new PayReq();
        req.appId = appid;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        // Fixed package value that the WeChat SDK expects for app payments.
        req.packageValue = "Sign=WXPay";
        req.extData = extData;
        req.sign = sign;

        // The app id is registered again before each request is sent.
        api.registerApp(appid);
        api.sendReq(req);
    }
}
