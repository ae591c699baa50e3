package com.valtano.push.module.vivo.receiver;

import android.content.Context;

import com.base.common.utils.log.LogSystemUtil;
import com.valtano.push.manage.MyPushManage;
import com.valtano.push.statics.PushInfo;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

/**
 * VIVO推送自定义接收方法
 *
 */
public class VIVOPushMessageReceiverImpl extends OpenClientPushMessageReceiver {

    /**
     * 点击通知栏
     * @param context   application context.
     * @param message   vivo push message callback.
     */
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
        // Expects an "infoType" entry in the message params; its value is null when the key is
        // absent.
        MyPushManage.dealWithNotificationMessage(context, message.getParams().get("infoType"));
    }

    /**
     * 获取当前VIVO推送ClientId RegId
     */
    @Override
    public void onReceiveRegId(Context context, String regId) {
        LogSystemUtil.i("接收到VIVO ReceiveRegId：" + regId);

        // Stored under key "5" on every callback, with no check for an existing value, unlike the
        // Umeng token.
        PushInfo.set("5",regId);
    }

}
