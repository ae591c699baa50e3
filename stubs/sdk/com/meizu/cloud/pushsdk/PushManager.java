/*
 * Stand-in for the Meizu push SDK, which no registry serves. A push service is a server that commands devices; nothing arrives from outside here.
 * register makes the push id (kept until unRegister) and hands it to the app's MzPushMessageReceiver
 * as the Meizu service does (a REGISTER broadcast carrying the RegisterStatus); unRegister forgets it.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {

    private static String pushId;

    public static void register(Context context, String appId, String appKey) {
        if (pushId == null) {
            pushId = UUID.randomUUID().toString().replace("-", "");
        }
        Intent intent = new Intent(MzPushMessageReceiver.ACTION_REGISTER);
        intent.setPackage(context.getPackageName());
        intent.putExtra(MzPushMessageReceiver.EXTRA_PUSH_ID, pushId);
        context.sendBroadcast(intent);
    }

    public static void unRegister(Context context, String appId, String appKey) {
        pushId = null;
    }
}
