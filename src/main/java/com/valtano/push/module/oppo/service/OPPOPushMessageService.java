/*
 * Receives OPPO push messages of three kinds (notification, pass-through data and command) by
 * overriding PushService callbacks. Each override first hands the message to the superclass. The
 * notification and pass-through handlers then log the message content.
 */
package com.valtano.push.module.oppo.service;

import android.content.Context;

import com.base.common.utils.log.LogSystemUtil;
import com.coloros.mcssdk.PushService;
import com.coloros.mcssdk.mode.AppMessage;
import com.coloros.mcssdk.mode.CommandMessage;
import com.coloros.mcssdk.mode.SptDataMessage;

/**
 * OPPO 自定义消息接收服务
 */
public class OPPOPushMessageService extends PushService {

    /**
     * 接收通知栏消息
     */
    @Override
    public void processMessage(Context context, AppMessage appMessage) {
        super.processMessage(context,appMessage);
        LogSystemUtil.i("接收到OPPO普通推送："+appMessage.getContent());
    }

    /**
     * 处理消息透传
     */
    @Override
    public void processMessage(Context context, SptDataMessage sptDataMessage) {
        // Unlike the other two overrides, this one passes the application context to the
        // superclass rather than the callback's own context.
        super.processMessage(context.getApplicationContext(),sptDataMessage);
        LogSystemUtil.i("收到OPPO透传信息："+sptDataMessage.getContent());
    }

    /**
     * 处理命令消息
     * @param context
     */
    @Override
    public void processMessage(Context context, CommandMessage commandMessage) {
        super.processMessage(context, commandMessage);
    }
}
