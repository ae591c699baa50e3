/*
 * Reads the device's ANDROID_ID string from secure settings through the context's content
 * resolver.
 */
package com.beltario.user.common.utils.deviceid;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备标识
 */
public class DeviceID {

    public static String get(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
