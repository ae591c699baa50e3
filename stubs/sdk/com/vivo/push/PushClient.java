/*
 * Stand-in for the vivo push SDK, which no registry serves. A push service is a server that commands devices; nothing arrives from outside here.
 * Supported on vivo phones only. Turning push on makes the regId (once per process) and hands it
 * to the app's receiver as the vivo service does (a RECEIVE broadcast); the alias is kept in memory.
 */
package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.UUID;

public class PushClient {

    private static PushClient instance;

    private final Context context;
    private boolean initialized;
    private boolean turnedOn;
    private String regId;
    private String alias;

    private PushClient(Context context) {
        this.context = context;
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isSupport() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public void initialize() {
        initialized = true;
    }

    public void turnOnPush(IPushActionListener listener) {
        if (!initialized || !isSupport()) {
            listener.onStateChanged(101);
            return;
        }
        turnedOn = true;
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
        }
        listener.onStateChanged(0);
        Intent intent = new Intent(OpenClientPushMessageReceiver.ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(OpenClientPushMessageReceiver.EXTRA_REG_ID, regId);
        context.sendBroadcast(intent);
    }

    public void turnOffPush(IPushActionListener listener) {
        turnedOn = false;
        listener.onStateChanged(0);
    }

    public void bindAlias(String alias, IPushActionListener listener) {
        if (!turnedOn || alias == null) {
            listener.onStateChanged(102);
            return;
        }
        this.alias = alias;
        listener.onStateChanged(0);
    }

    public void unBindAlias(String alias, IPushActionListener listener) {
        if (alias == null || !alias.equals(this.alias)) {
            listener.onStateChanged(102);
            return;
        }
        this.alias = null;
        listener.onStateChanged(0);
    }
}
