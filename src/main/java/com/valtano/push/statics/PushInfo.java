/*
 * Keeps the push brand code and token in shared preferences under two fixed keys, together with
 * one static listener. set writes both values and then notifies the listener, while setMobileBrand
 * writes the brand alone. clearAll blanks both values to empty strings and does not notify. The
 * listener field is static but its setter is an instance method, so a PushInfo object must be
 * created to install one, and a later call replaces it.
 */
package com.valtano.push.statics;

import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;

/**
 * <p>Title:PushInfo</p>
 * <p>Description: 推送品牌与token，保存在本地配置中，注销推送时使用</p>
 * 品牌："1"华为，"2"魅族，"3"小米，"4"OPPO，"5"VIVO，"99"友盟
 */
public class PushInfo {

    private static final String KEY_MOBILE_BRAND = "mobileBrand";
    private static final String KEY_MOBILE_TOKEN = "mobileToken";

    // token写入的地方都是静态调用，监听也静态保存
    private static PushTokenSuccessListener pushTokenSuccessListener;

    public interface PushTokenSuccessListener {
        void onSuccess();
    }

    public static String getMobileBrand() {
        return SharedPreferencesUtil.getValue(KEY_MOBILE_BRAND);
    }

    public static void setMobileBrand(String mobileBrand) {
        SharedPreferencesUtil.putValue(KEY_MOBILE_BRAND, mobileBrand);
    }

    public static String getMobileToken() {
        return SharedPreferencesUtil.getValue(KEY_MOBILE_TOKEN);
    }

    /**
     * <p>Description: 保存品牌和token，并通知监听</p>
     */
    public static void set(String mobileBrand, String mobileToken) {
        SharedPreferencesUtil.putValue(KEY_MOBILE_BRAND, mobileBrand);
        SharedPreferencesUtil.putValue(KEY_MOBILE_TOKEN, mobileToken);
        // The listener runs after both writes, so when it is called it reads the new brand and
        // token.
        if (pushTokenSuccessListener != null) {
            pushTokenSuccessListener.onSuccess();
        }
    }

    public static void clearAll() {
        SharedPreferencesUtil.putValue(KEY_MOBILE_BRAND, "");
        SharedPreferencesUtil.putValue(KEY_MOBILE_TOKEN, "");
    }

    public void setPushTokenSuccessListener(PushTokenSuccessListener listener) {
        pushTokenSuccessListener = listener;
    }
}
