/*
 * Wraps the VIVO PushClient, obtained from the application context in every call, to check
 * support, initialize, turn push on or off, and bind or unbind the cached user id as an alias.
 * Turning push on binds the alias only after the SDK reports success. Turning push off first
 * requests alias removal, then turns push off without waiting for that result. Every listener
 * compares the state with OPERATION_SUCCESS and only logs the outcome, so nothing is returned to
 * the caller.
 */
package com.valtano.push.module.vivo.push;

import android.content.Context;

import com.base.common.utils.log.LogSystemUtil;
import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.valtano.push.module.vivo.statecode.VIVOPushStateCode;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

/**
 * VIVO推送的开关与别名绑定、解绑接口。
 */
public class VIVOPush {

    /**
     * 查询当前手机是否支持VIVO推送
     */
    public static boolean isSupport(Context context) {
        return PushClient.getInstance(context.getApplicationContext()).isSupport();
    }

    /**
     * 初始化推送服务
     */
    public static void init(Context context) {
        PushClient.getInstance(context.getApplicationContext()).initialize();
    }

    /**
     * 打开推送
     */
    public static void turnOnPush(final Context context) {
        PushClient.getInstance(context.getApplicationContext()).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                // Binding is chained here so it runs only once push is on. Any other state, such
                // as 1002 for operations made too often, is logged with its number, and binding is
                // skipped.
                if (state == VIVOPushStateCode.OPERATION_SUCCESS) {
                    LogSystemUtil.i("打开VIVO推送成功");

                    // 打开推送成功 绑定别名（用户id）
                    bindAlias(context);
                } else {
                    LogSystemUtil.i("打开VIVO推送失败[" + state + "]");
                }
            }
        });
    }

    /**
     * 关闭推送
     */
    public static void turnOffPush(final Context context) {
        // 关闭推送前先解绑别名
        unBindAlias(context);

        // unBindAlias is asynchronous, so this turn-off request can go out before the unbind
        // result arrives.
        PushClient.getInstance(context.getApplicationContext()).turnOffPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                if (state == VIVOPushStateCode.OPERATION_SUCCESS) {
                    LogSystemUtil.i("关闭VIVO推送成功");
                } else {
                    LogSystemUtil.i("关闭VIVO推送失败[" + state + "]");
                }
            }
        });
    }

    /**
     * 绑定别名
     */
    public static void bindAlias(final Context context) {
        // 绑定别名
        String userId = SharedPreferencesUtil.getValue("userId");

        // The alias is whatever userId is cached at the moment of the call.
        PushClient.getInstance(context.getApplicationContext()).bindAlias(userId, new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                if (state == VIVOPushStateCode.OPERATION_SUCCESS) {
                    LogSystemUtil.i("绑定VIVO别名成功");
                } else {
                    LogSystemUtil.i("绑定VIVO别名失败[" + state + "]");
                }
            }
        });
    }

    /**
     * 删除别名
     */
    public static void unBindAlias(final Context context) {
        // 删除别名
        String userId = SharedPreferencesUtil.getValue("userId");

        // The unbind has to use the same userId that was bound, so it must run before the cached
        // value is changed or cleared.
        PushClient.getInstance(context.getApplicationContext()).unBindAlias(userId, new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                if (state == VIVOPushStateCode.OPERATION_SUCCESS) {
                    LogSystemUtil.i("删除VIVO别名成功");
                } else {
                    LogSystemUtil.i("删除VIVO别名失败[" + state + "]");
                }
            }
        });
    }


}
