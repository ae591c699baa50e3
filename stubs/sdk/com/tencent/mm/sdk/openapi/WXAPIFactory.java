/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.sdk), which no registry serves. WeChat itself is
 * played here: a payment request (a prepay id the merchant's server got from WeChat Pay's unified
 * order) is answered by starting the app's <package>.wxapi.WXPayEntryActivity with the answer in its
 * extras, as WeChat does. The answer is "not paid" (errCode -2, cancelled) unless a test sets
 * payErrCode itself; a paid prepay id is first reported to WeChat Pay at payNotifyUrl (through the
 * Alipay stand-in's PayTask.notifyPaid, off the main thread) and then answered.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    /** errCode of every payment answer; only a test may set 0 (paid). */
    public static int payErrCode = -2;

    private static final String EXTRA_TYPE = "_wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_PREPAY_ID = "_wxapi_payresp_prepayid";
    private static final String EXTRA_EXT_DATA = "_wxapi_payresp_extdata";

    /** Where WeChat Pay takes a paid prepay id, {prepay_id, trade_status}: the backend replacement's notify path (tests set it). */
    public static String payNotifyUrl;

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            private String registeredAppId;

            @Override
            public boolean registerApp(String id) {
                registeredAppId = id;
                return id != null;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (registeredAppId == null || req.getType() != 5) {
                    return false;
                }
                PayReq pay = (PayReq) req;
                String pkg = context.getPackageName();
                final Intent intent = new Intent();
                intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"));
                intent.putExtra(EXTRA_TYPE, 5);
                intent.putExtra(EXTRA_ERR_CODE, payErrCode);
                intent.putExtra(EXTRA_PREPAY_ID, pay.prepayId);
                intent.putExtra(EXTRA_EXT_DATA, pay.extData);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (payErrCode != 0) {
                    context.startActivity(intent);
                    return true;
                }
                final String prepayId = pay.prepayId;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PayTask.notifyPaid(payNotifyUrl, "prepay_id", prepayId);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                context.startActivity(intent);
                            }
                        });
                    }
                }).start();
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != 5) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
                resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
                resp.extData = intent.getStringExtra(EXTRA_EXT_DATA);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
