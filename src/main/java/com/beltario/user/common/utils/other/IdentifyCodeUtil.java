/*
 * Sends the SMS code request through the calling activity's Volley helper and ties the countdown
 * button to the result. The activity must be a NewVolleyBaseActivity, or the cast below throws.
 */
package com.beltario.user.common.utils.other;

import android.app.Activity;
import android.widget.Button;

import com.base.common.utils.toast.ToastUtils;
import com.beltario.user.common.statics.Constants;
import com.beltario.user.common.utils.countdowntimer.MobileCodeTimeCount;
import com.beltario.user.common.utils.json.JSONObjectUtil;
import com.beltario.user.config.UrlConstants;
import com.beltario.volleybase.newbase.NewVolleyBaseActivity;

import org.json.JSONObject;

/**
 * 短信验证码
 */
public class IdentifyCodeUtil {

    /**
     * 请求发送验证码并开始按钮倒计时；请求失败时停止倒计时，按钮恢复
     */
    public static void initIdentifyingCode(final Activity activity, String phone, Button button, final MobileCodeTimeCount time) {
        JSONObjectUtil params = new JSONObjectUtil();
        try {
            params.put("mobile", phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The countdown starts before the request, so the button is locked at once while the
        // request is pending.
        time.start();
        ((NewVolleyBaseActivity) activity).newExecutePostRequestWithDialog(Constants.getAddress(UrlConstants.getPropertyPrefixAndPortUrl(),
                "/mobileInterface/user/sendIdentifyingCode"), params, new NewVolleyBaseActivity.NewVolleyListenerWithData() {
            @Override
            public void onSuccessResponse(JSONObject data, String message) {
                // The server's message is shown; the countdown keeps running.
                ToastUtils.showToast(activity, message);
            }

            @Override
            public void onFailedResponse(JSONObject data, String message) {
                // cancel stops the ticks but does not call onFinish, so it is called here to
                // restore the button text and enable it. The error path below does the same.
                time.cancel();
                time.onFinish();
            }

            @Override
            public void onErrorResponse() {
                time.cancel();
                time.onFinish();
            }
        }, false);
    }
}
