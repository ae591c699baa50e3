package com.beltario.user.common.utils.pay.weixin;

import android.app.Activity;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * <p>Title:WXPayUitl</p>
 * <p>Description: 微信支付：生成下单参数，统一下单得到prepayId后调起微信，结果由WXPayEntryActivity接收</p>
 */
public class WXPayUitl {

    private Activity activity;
    private IWXAPI api;

    /** 下单参数（按参数名排序，含签名） */
    public Map<String, String> wxPrepairPAY;

    public WXPayUitl(Activity activity, IWXAPI api) {
        this.activity = activity;
        this.api = api;
    }

    /**
     * <p>Description: 生成下单参数，金额由元转为分</p>
     */
    public Map<String, String> genProductArgs(String outTradeNo, String subject, String body,
            String totalFee, String notifyUrl, String attach, String appid, String partnerId,
            String partnerKey) {
        Map<String, String> args = new TreeMap<String, String>();
        args.put("appid", appid);
        args.put("attach", attach);
        args.put("body", subject + " " + body);
        args.put("mch_id", partnerId);
        args.put("nonce_str", genNonceStr());
        args.put("notify_url", notifyUrl);
        args.put("out_trade_no", outTradeNo);
        args.put("total_fee", new BigDecimal(totalFee).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString());
        args.put("trade_type", "APP");
        args.put("sign", genSign(args, partnerKey));
        return args;
    }

    /**
     * <p>Description: 调起微信支付</p>
     */
    public void startPay(String appid, String partnerId, String partnerKey, String appSecret) {
        PayReq req = new PayReq();
        req.appId = appid;
        req.partnerId = partnerId;
        req.prepayId = WXAPIFactory.unifiedOrder(wxPrepairPAY);
        req.nonceStr = wxPrepairPAY.get("nonce_str");
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        req.packageValue = "Sign=WXPay";
        req.extData = wxPrepairPAY.get("attach");

        Map<String, String> signParams = new TreeMap<String, String>();
        signParams.put("appid", req.appId);
        signParams.put("noncestr", req.nonceStr);
        signParams.put("package", req.packageValue);
        signParams.put("partnerid", req.partnerId);
        signParams.put("prepayid", req.prepayId);
        signParams.put("timestamp", req.timeStamp);
        req.sign = genSign(signParams, partnerKey);

        api.registerApp(appid);
        api.sendReq(req);
    }

    private String genNonceStr() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * <p>Description: 签名：非空参数按名排序拼接，加key后MD5转大写</p>
     */
    private String genSign(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null && entry.getValue().length() > 0) {
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        sb.append("key=").append(key);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
