/*
 * Stand-in for the Xiaomi push SDK, which no registry serves. A push service is a server that
 * commands devices; nothing arrives from outside here, so registration and user accounts lead
 * nowhere.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void unregisterPush(Context context) {
    }

    public static void setUserAccount(Context context, String account, String category) {
    }

    public static void unsetUserAccount(Context context, String account, String category) {
    }
}
