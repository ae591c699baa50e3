/*
 * Wraps MiPushClient calls using the app id and key held in static fields. registerPush starts the
 * service, and setUserAccount and unsetUserAccount add or drop an account for targeting.
 * unregisterPush first unsets the cached user id as an account, then unregisters.
 */
package com.valtano.push.module.xiaomi.push;

import android.content.Context;

import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

public class MiPush {

    //开发者页面中的appId与AppKey信息
    public static String  APP_ID = "YOUR_MI_APP_ID";
    public static String APP_KEY = "YOUR_MI_APP_KEY";

    // 初始化push推送服务
    public static void registerPush(Context context) {
        MiPushClient.registerPush(context, APP_ID, APP_KEY);
    }

    /**
     * 解绑用户账号并注销推送
     * @param context
     */
    public static void unregisterPush(Context context) {
        //获取缓存userId

        String userId = SharedPreferencesUtil.getValue("userId");
        //小米删除别名
        MiPush.unsetUserAccount(context,userId);

        // Order matters here: the account is unset before unregistering, while the client is still
        // registered.
        MiPushClient.unregisterPush(context);
    }

    //设置用户账号，账号设置后，可以在推送测试界面按账号进行推送
    /*
    * @param context
    * @param account 账号
    */
    public static void setUserAccount(Context context,String account ) {
        //注册一个账号
        MiPushClient.setUserAccount(context, account, null);
    }

    //unset用户账号（多账号推送中，可以减少一个账号）
    public static void unsetUserAccount(Context context,String account){
        // No callback object is passed for either account call, so the outcome is never checked
        // here.
        MiPushClient.unsetUserAccount(context, account, null);
    }
}
