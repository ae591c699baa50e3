/*
 * Stand-in for the Xiaomi push SDK, which no registry serves. A push service is a server that
 * commands devices; nothing arrives from outside here. Registration and user accounts are kept in
 * memory.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class MiPushClient {

    private static String appId;
    private static final Set<String> userAccounts = new HashSet<String>();

    public static void registerPush(Context context, String appId, String appKey) {
        MiPushClient.appId = appId;
    }

    public static void unregisterPush(Context context) {
        appId = null;
        userAccounts.clear();
    }

    public static void setUserAccount(Context context, String account, String category) {
        if (appId != null && account != null) {
            userAccounts.add(account);
        }
    }

    public static void unsetUserAccount(Context context, String account, String category) {
        userAccounts.remove(account);
    }

    public static Set<String> getAllUserAccount(Context context) {
        return new HashSet<String>(userAccounts);
    }
}
