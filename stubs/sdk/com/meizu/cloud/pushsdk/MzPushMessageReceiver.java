/*
 * Stand-in for the Meizu push SDK, which no registry serves. A push service is a server that commands devices; nothing arrives from outside here.
 * Turns the Meizu service's REGISTER broadcast into the app's onRegisterStatus callback.
 */
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;

public abstract class MzPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_REGISTER = "com.meizu.cloud.pushsdk.action.REGISTER";
    public static final String EXTRA_PUSH_ID = "pushId";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_REGISTER.equals(intent.getAction())) {
            onRegisterStatus(context, new RegisterStatus("200", "success", intent.getStringExtra(EXTRA_PUSH_ID)));
        }
    }

    public abstract void onRegisterStatus(Context context, RegisterStatus registerStatus);
}
