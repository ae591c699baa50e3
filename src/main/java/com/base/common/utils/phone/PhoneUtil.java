/*
 * Validates mobile numbers against an 11-digit pattern (1, then a digit from 3 to 9, then nine
 * more digits), and records why the last check failed.
 */
package com.base.common.utils.phone;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * 手机号校验
 */
public class PhoneUtil {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 最近一次isPhoneNo失败的原因 */
    private static String errorStr = "";

    /**
     * 校验手机号，失败原因由getErrorStr取得
     */
    public static boolean isPhoneNo(Context context, String phone) {
        if (phone == null || phone.length() == 0) {
            errorStr = "请输入手机号码";
            return false;
        }
        if (!isMobileNoForm(phone)) {
            errorStr = "手机号码格式不正确";
            return false;
        }
        // errorStr is static and shared, so getErrorStr reports the latest isPhoneNo call from any
        // caller; a successful check clears it.
        errorStr = "";
        return true;
    }

    public static String getErrorStr() {
        return errorStr;
    }

    /**
     * 是否为11位手机号格式
     */
    public static boolean isMobileNoForm(String phone) {
        // "13800000000" matches. "12800000000" fails on its second digit, and numbers with 10 or
        // 12 digits fail on length.
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
