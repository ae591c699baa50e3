/*
 * Handles the Meizu registration callback. A non-empty push id is stored as the device token under
 * brand "2" through PushInfo.set, which also fires its token listener. The RegisterStatus is then
 * posted on the default EventBus whether a push id came back or not.
 */
package com.valtano.push.module.meizu.receiver;

import android.content.Context;

import com.base.common.utils.log.LogSystemUtil;
import com.base.common.utils.string.StringUtil;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.valtano.push.module.meizu.util.EventBusUtil;
import com.valtano.push.statics.PushInfo;

/**
 * <p>Title:MeizuPushMsgReceiver</p>
 * <p>Description: 魅族推送接收：注册成功时保存pushId，注册结果通过EventBus告知订阅者</p>
 */
public class MeizuPushMsgReceiver extends MzPushMessageReceiver {

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        LogSystemUtil.i("魅族推送注册结果：" + registerStatus);
        if (StringUtil.isNotEmpty(registerStatus.getPushId())) {
            PushInfo.set("2", registerStatus.getPushId());
        }
        EventBusUtil.post(registerStatus);
    }
}
