/*
 * Detects the device vendor by comparing Build.MANUFACTURER case-insensitively with one or more
 * names; isEMUI matches either HUAWEI or HONOR.
 */
package com.base.common.utils.phone;

import android.os.Build;

/**
 * 判断手机厂商系统
 */
public class PhoneSysUtil {

    private static boolean isManufacturer(String... names) {
        for (String name : names) {
            // equalsIgnoreCase is called on the literal, so a null MANUFACTURER gives false
            // instead of throwing.
            if (name.equalsIgnoreCase(Build.MANUFACTURER)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEMUI() {
        return isManufacturer("HUAWEI", "HONOR");
    }

    public static boolean isFLYME() {
        return isManufacturer("Meizu");
    }

    public static boolean isMIUI() {
        return isManufacturer("Xiaomi");
    }

    public static boolean isOPPO() {
        return isManufacturer("OPPO");
    }

    public static boolean isVIVO() {
        return isManufacturer("vivo");
    }
}
