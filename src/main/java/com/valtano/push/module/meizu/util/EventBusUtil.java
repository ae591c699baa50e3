/*
 * Wraps the default EventBus. register and unregister check isRegistered first, so calling either
 * one twice does nothing instead of throwing. post delivers to whichever subscribers are
 * registered at that moment.
 */
package com.valtano.push.module.meizu.util;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>Description: EventBus注册、注销与发送（魅族推送状态）</p>
 */
public class EventBusUtil {

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
