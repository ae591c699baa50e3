package com.beltario.user.module.park.parkpay.util;

import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;

/**
 * 停车付费， 车牌存读
 *
 */

public class ParkPayCarNoUtil {

    /**
     * 获取本地存储的未绑定车牌信息
     * @param xiaoQuCode 小区编码
     * @return 获取结果
     */
    public static String getSavedUnlicensedCarNo(String xiaoQuCode) {
        // Each community has its own key, "tempCarNo_" plus its xiaoQuCode, so several can be
        // stored side by side.
        return SharedPreferencesUtil.getValue("tempCarNo_" + xiaoQuCode);
    }

    /**
     * 保存临时车牌
     * @param xiaoQuCode 小区编码
     */
    public static void saveUnlicensedCarNo(String xiaoQuCode, String carNo) {
        SharedPreferencesUtil.putValue("tempCarNo_" + xiaoQuCode,  carNo);
    }

    /**
     * 获取本地存储的真实车牌
     * @return 获取的车牌
     */
    public static String getSavedRealCarNo() {
        // The real plate uses the single key "carNo", so every save overwrites the previous one.
        return SharedPreferencesUtil.getValue("carNo");
    }

    /**
     * 保存车牌到本地
     * @param carNo 要保存的车牌
     */
    public static void saveRealCarNo(String carNo) {
        SharedPreferencesUtil.putValue("carNo", carNo);
    }
}
