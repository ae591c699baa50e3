/*
 * Handles callbacks from the Huawei push SDK by overriding PushReceiver. A non-empty token is
 * passed to HwPush, stored through PushInfo, and triggers removal of a Umeng alias keyed by the
 * saved userId. Opening a notification or clicking its button cancels that system notification,
 * then parses the pushMsg extra as JSON and routes its infoType to MyPushManage. Pass-through
 * messages and connection state are only logged.
 */
package com.valtano.push.module.huawei.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.base.common.utils.log.LogSystemUtil;
import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.base.common.utils.string.AbStrUtil;
import com.base.common.utils.string.StringUtil;
import com.huawei.hms.support.api.push.PushReceiver;
import com.valtano.push.manage.MyPushManage;
import com.valtano.push.module.huawei.push.HwPush;
import com.valtano.push.module.umeng.push.UmengPush;
import com.valtano.push.statics.PushInfo;

import org.json.JSONObject;

public class HwPushMsgReceiver extends PushReceiver {

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        String belongId = extras.getString("belongId");
        String content = "获取token和belongId成功，token = " + token + ",belongId = " + belongId;
        LogSystemUtil.i(content);
        // Only a token that StringUtil.isNotEmpty accepts reaches HwPush, PushInfo and the Umeng
        // alias removal; otherwise the callback only logs.
        if(StringUtil.isNotEmpty(token)) {
            HwPush.getInstance().setUserTag(token);
            PushInfo.set("1", token);
            // The alias value is read from the userId preference and removed under the alias type
            // phoneUserId.
            UmengPush.removeAlias(SharedPreferencesUtil.getValue("userId"), "phoneUserId");
        }
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            String content = "收到一条Push消息： " + new String(msg, "UTF-8");
            LogSystemUtil.i(content);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // A missing pushNotifyId defaults to 0, which skips the cancel; any nonzero id
            // dismisses that notification.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
            String content = extras.getString("pushMsg");
            LogSystemUtil.i("收到通知附加消息： " + extras.getString("pushMsg"));
            // optString returns an empty string when infoType is absent, so a payload without that
            // key still reaches MyPushManage.
            JSONObject json = AbStrUtil.StringToJSON(content);
            try {
                MyPushManage.dealWithNotificationMessage(context, json.optString("infoType"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onEvent(context, event, extras);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        try {
            String content = "The current push status： " + (pushState ? "Connected" : "Disconnected" );
            LogSystemUtil.i(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
