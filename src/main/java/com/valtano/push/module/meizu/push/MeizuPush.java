/*
 * Registers and unregisters this device with the Meizu push service using the static app id and
 * key; the outcome arrives later in MeizuPushMsgReceiver.
 */
package com.valtano.push.module.meizu.push;

import android.content.Context;

import com.meizu.cloud.pushsdk.PushManager;

/**
 * <p>Title:MeizuPush</p>
 * <p>Description: 魅族推送。注册结果由MeizuPushMsgReceiver接收</p>
 */
public class MeizuPush {

    //开发者页面中的appId与AppKey信息
    public static String APP_ID = "YOUR_MZ_APP_ID";
    public static String APP_KEY = "YOUR_MZ_APP_KEY";

    public static void register(Context context) {
        PushManager.register(context, APP_ID, APP_KEY);
    }

    public static void unregister(Context context) {
        PushManager.unRegister(context, APP_ID, APP_KEY);
    }
}
