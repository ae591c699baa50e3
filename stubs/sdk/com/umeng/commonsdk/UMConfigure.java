/*
 * Stand-in for the Umeng push SDK, which no registry serves. A push service is a server that commands devices; nothing arrives from outside here.
 * Keeps the settings init is given.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    static int deviceType;
    static String pushSecret;

    public static void init(Context context, int deviceType, String pushSecret) {
        UMConfigure.deviceType = deviceType;
        UMConfigure.pushSecret = pushSecret;
    }
}
