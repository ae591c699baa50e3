/*
 * Stand-in for the OPPO push SDK (com.coloros.mcssdk), which no registry serves. A push service is a server that commands devices; nothing arrives from outside here.
 * Supported on OPPO phones only. register makes the registration id (once per process) and hands
 * it back through the app's callback; unRegister reports to the same callback.
 */
package com.coloros.mcssdk;

import android.content.Context;
import android.os.Build;

import com.coloros.mcssdk.callback.PushCallback;

import java.util.UUID;

public class PushManager {

    private static final PushManager instance = new PushManager();

    private PushCallback callback;
    private String registerId;

    public static boolean isSupportPush(Context context) {
        return "OPPO".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static PushManager getInstance() {
        return instance;
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
        this.callback = callback;
        if (appKey == null || appKey.isEmpty() || appSecret == null || appSecret.isEmpty()) {
            callback.onRegister(-2, "app_key and app_secret are required");
            return;
        }
        if (registerId == null) {
            registerId = UUID.randomUUID().toString().replace("-", "");
        }
        callback.onRegister(0, registerId);
    }

    public void unRegister() {
        registerId = null;
        if (callback != null) {
            callback.onUnRegister(0);
        }
    }
}
