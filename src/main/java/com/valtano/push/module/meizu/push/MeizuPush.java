package com.valtano.push.module.meizu.push;

import android.content.Context;

import com.base.common.utils.log.LogSystemUtil;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.valtano.push.module.meizu.util.EventBusUtil;

/**
 * <p>Title:MeizuPush</p>
 * <p>Description: 魅族推送。魅族推送SDK不在本工程中，注册结果（未注册）通过EventBus告知订阅者</p>
 */
public class MeizuPush {

    public static void register(Context context) {
        LogSystemUtil.i("魅族推送SDK不可用，未注册");
        EventBusUtil.post(new RegisterStatus("-1", "Meizu push SDK not in the build", null));
    }

    public static void unregister(Context context) {
        LogSystemUtil.i("魅族推送SDK不可用，无需注销");
    }
}
