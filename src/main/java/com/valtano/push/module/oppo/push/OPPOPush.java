/*
 * Wraps the OPPO mcssdk PushManager in static helpers: a support check, registration with
 * credentials read from manifest meta-data, and unregistration. Registration passes an anonymous
 * PushCallback whose only effect beyond logging is storing a successful registration id through
 * PushInfo under key "4". Every other callback logs its code, status or result list, and the three
 * user-account callbacks do nothing. register does not check support itself, so that check is left
 * to callers.
 */
package com.valtano.push.module.oppo.push;

import android.content.Context;

import com.base.common.utils.log.LogSystemUtil;
import com.base.common.utils.mainfest.MainfestUtil;
import com.coloros.mcssdk.PushManager;
import com.coloros.mcssdk.callback.PushCallback;
import com.coloros.mcssdk.mode.SubscribeResult;
import com.valtano.push.statics.PushInfo;

import java.util.Arrays;
import java.util.List;

/**
 * @Desc oppo推送
 *
 */
public class OPPOPush {

    /**
     * 是否支持推送
     * @param context
     * @return
     */
    public static boolean isSupportPush(Context context){
        return PushManager.isSupportPush(context);
    }

    /**
     * 注册应用
     * @param context
     */
    public static void register(Context context){
        // Both credentials come from manifest meta-data keys, and register passes whatever
        // MainfestUtil returns without checking it.
        String appKey = MainfestUtil.getMetaDataStrValue(context, "oppo.push.app_key");
        String appSecret = MainfestUtil.getMetaDataStrValue(context, "oppo.push.app_secret");
        // A new callback is built on each call; results of registration and of later SDK requests
        // arrive through it instead of being returned.
        PushManager.getInstance().register(context, appKey, appSecret, new PushCallback() {
            @Override
            public void onRegister(int code, String msg) {
                // Code 0 means success throughout this callback; here msg carries the registration
                // id, which is logged and saved, while on failure only code and msg are logged and
                // nothing is stored.
                if(code ==0){
                    LogSystemUtil.i("注册成功, registerId:" + msg);
                    PushInfo.set("4", msg);
                }else {
                    LogSystemUtil.i( "注册失败, code=" + code + ",msg=" + msg);
                }
            }
            @Override
            public void onUnRegister(int code) {
                if(code == 0){
                    LogSystemUtil.i("注销成功, code=" + code);
                }else {
                    LogSystemUtil.i( "注销失败, code=" + code);
                }
            }

            @Override
            public void onSetPushTime(int code, String result) {
                LogSystemUtil.i("SetPushTime, code=" + code + ",result:" + result);
            }

            @Override
            public void onGetPushStatus(final int code, int status) {
                // Both values must be 0 to count as normal; for example code 0 with status 1 is
                // logged as an error.
                if (code != 0 || status != 0 ) {
                    LogSystemUtil.i("Push状态错误, code=" + code + ",status=" + status);
                } else {
                    LogSystemUtil.i("Push状态正常, code=" + code + ",status=" + status);
                }
            }

            @Override
            public void onGetNotificationStatus(final int code, final int status) {
                // Uses the same rule as the push status check: any nonzero code or status is
                // logged as an error.
                if (code != 0 || status != 0 ) {
                    LogSystemUtil.i("通知状态错误, code=" + code + ",status=" + status);
                } else {
                    LogSystemUtil.i("通知状态正常, code=" + code + ",status=" + status);
                }
            }

            @Override
            public void onGetAliases(int code, List<SubscribeResult> list) {
                if(code == 0){
                    // Arrays.toString prints each SubscribeResult through its own toString, so the
                    // log shows whatever that class renders.
                    LogSystemUtil.i("获取别名成功, code=" + code + ",msg=" + Arrays.toString(list.toArray()));
                }else {
                    LogSystemUtil.i("获取别名失败, code=" + code);
                }
            }

            @Override
            public void onSetAliases(int code, List<SubscribeResult> list) {
                if(code==0){
                    LogSystemUtil.i("设置别名成功, code=" + code + ",msg=" + Arrays.toString(list.toArray()));
                }else{
                    LogSystemUtil.i("设置别名失败, code=" + code);
                }
            }

            @Override
            public void onUnsetAliases(int code, List<SubscribeResult> list) {
                if(code == 0){
                    LogSystemUtil.i("取消别名成功, code=" + code + ",msg=" + Arrays.toString(list.toArray()));
                }else {
                    LogSystemUtil.i("取消别名失败, code=" + code);
                }
            }

            // User-account results are ignored entirely, with no logging on success or failure.
            @Override
            public void onSetUserAccounts(int code, List<SubscribeResult> list) {

            }

            @Override
            public void onUnsetUserAccounts(int code, List<SubscribeResult> list) {

            }

            @Override
            public void onGetUserAccounts(int code, List<SubscribeResult> list) {

            }

            @Override
            public void onSetTags(int code, List<SubscribeResult> list) {
                // The tag callbacks follow the alias pattern: log the result list on code 0,
                // otherwise log only the code.
                if(code==0){
                    LogSystemUtil.i("设置标签成功, code=" + code + ",msg=" + Arrays.toString(list.toArray()));
                }else{
                    LogSystemUtil.i("设置标签失败, code=" + code);
                }
            }

            @Override
            public void onUnsetTags(int code, List<SubscribeResult> list) {
                if(code == 0){
                    LogSystemUtil.i("取消标签成功, code=" + code + ",msg=" + Arrays.toString(list.toArray()));
                }else {
                    LogSystemUtil.i("取消标签失败, code=" + code);
                }
            }

            @Override
            public void onGetTags(int code, List<SubscribeResult> list) {
                if(code==0){
                    LogSystemUtil.i("获取标签成功, code=" + code + ",msg=" + Arrays.toString(list.toArray()));
                }else{
                    LogSystemUtil.i("获取标签失败, code=" + code);
                }
            }
        });
    }

    public static void unRegister(){
        // Acts on the same PushManager.getInstance() singleton that register used, and takes no
        // context or credentials.
        PushManager.getInstance().unRegister();
    }
}
