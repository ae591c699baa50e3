/*
 * Sets up Umeng push. init configures the SDK, installs a handler that turns custom JSON payloads
 * into notifications and draws builder 1 with a custom layout, installs a click handler that opens
 * the message center, and then registers the device. The PushAgent lives in a static field that
 * only init assigns, so setAlias, removeAlias, receiveUmengPush and closeUmengPush all rely on
 * init having run first. A successful registration stores the device token through PushInfo and
 * binds the cached user id as an alias, but only when no mobile token is stored yet.
 */
package com.valtano.push.module.umeng.push;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.base.common.utils.log.LogSystemUtil;
import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.base.common.utils.string.StringUtil;
import com.beltario.user.module.property.notice.activity.MessageCenterActivity;
import com.ralmelor.user.R;
import com.valtano.push.manage.MyPushManage;
import com.valtano.push.statics.PushInfo;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

/**
 * 友盟推送工具类
 */
public class UmengPush {

    //友盟推送的密钥
    private static String PUSH_SECRET = "YOUR_UMENG_PUSH_SECRET";

    /**
     * Shared by every static method here; it is null until init assigns it.
     */
    private static PushAgent mPushAgent;

    /**
     * The context passed here is captured by the click handler below and reused later to start the
     * message center activity.
     */
    public static void init(final Context context){
        //根据Message Secret来初始化消息推送服务
        UMConfigure.init(context,
                UMConfigure.DEVICE_TYPE_PHONE,
                PUSH_SECRET);
        //推送SDK注册入口
        mPushAgent = PushAgent.getInstance(context);

        //自定义通知栏样式，使用自定义Receiver后需添加相应的回调。
        //创建一个友盟自定义通知处理实例
        UmengMessageHandler messageHandler = new UmengMessageHandler() {

            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                JSONObject jsonObject;
                try {
                    // msg.custom must be a JSON object holding string keys infoType, text, title
                    // and ticker. getString throws if any key is missing, and the catch below then
                    // drops the whole message without showing anything.
                    jsonObject = new JSONObject(msg.custom);

                    LogSystemUtil.i("友盟自定义消息 : " + jsonObject.toString());

                    String infoType = jsonObject.getString("infoType");//通知类型
                    String content = jsonObject.getString("text");//详细通知
                    String title = jsonObject.getString("title");
                    // "text" is the notification's content and "ticker" its ticker text.
                    String ticker = jsonObject.getString("ticker");

                    // Argument order matters: the JSON "text" value goes in as the content
                    // argument, and ticker is passed last.
                    MyPushManage.showPhoneCallNotification(
                            context,
                            infoType,
                            title,
                            content,
                            ticker
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public Notification getNotification(Context context, UMessage msg) {
                // Only builder_id 1 gets the custom RemoteViews layout; every other id falls back
                // to the SDK's standard notification.
                switch (msg.builder_id) {
                    case 1:
                        Notification.Builder builder = new Notification.Builder(context);
                        RemoteViews myNotificationView = new RemoteViews(context.getPackageName(),
                                R.layout.umeng_push_notification_view);
                        myNotificationView.setTextViewText(R.id.notification_title,
                                msg.title);
                        myNotificationView.setTextViewText(R.id.notification_text, msg.text);
                        myNotificationView.setImageViewBitmap(R.id.notification_large_icon,
                                getLargeIcon(context, msg));
                        myNotificationView.setImageViewResource(R.id.notification_small_icon,
                                getSmallIconId(context, msg));
                        // The builder uses the same small icon id as the layout's small icon view,
                        // and setAutoCancel dismisses the notification once it is tapped.
                        builder.setContent(myNotificationView)
                                .setSmallIcon(getSmallIconId(context, msg))
                                .setTicker(msg.ticker)
                                .setAutoCancel(true);

                        // getNotification is the older Notification.Builder equivalent of build().
                        return builder.getNotification();
                    default:
                        //其他builder_id使用默认样式
                        return super.getNotification(context, msg);
                }
            }
        };
        mPushAgent.setMessageHandler(messageHandler);

        /**
         * 自定义通知打开动作的回调处理，
         * 启动Activity需添加Intent.FLAG_ACTIVITY_NEW_TASK
         * */
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context clickContext, UMessage msg) {
                LogSystemUtil.i("点击了友盟推送的通知栏");

                //跳转到消息中心（使用初始化时传入的context）
                Intent intent = new Intent(context, MessageCenterActivity.class);
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK, and the captured context is not guaranteed to be one.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        };
        //设置自定义的通知点击处理类
        mPushAgent.setNotificationClickHandler(notificationClickHandler);

        registerUmengPush(mPushAgent);
    }

    /**
     * 注册推送服务 每次调用register方法都会回调该接口
     */
    public static void registerUmengPush(PushAgent mPushAgent) {
        // Only exceptions thrown synchronously by register are caught here; failures reported
        // asynchronously arrive in onFailure instead.
        try {
            LogSystemUtil.i("开始注册友盟");

            mPushAgent.register(new IUmengRegisterCallback() {

                @Override
                public void onSuccess(String deviceToken) {
                    LogSystemUtil.i("友盟注册成功 : " + deviceToken);
                    //注册成功会返回device token

                    if (StringUtil.isEmpty(PushInfo.getMobileToken())) {
                        // The token is stored and the alias bound only when no mobile token is
                        // held yet. A later registration that returns a different token is logged,
                        // but the stored token stays unchanged.
                        PushInfo.set("99",deviceToken);
                        setAlias();
                    }
                }

                @Override
                public void onFailure(String s, String s1) {
                    LogSystemUtil.i("友盟注册不成功：s = " + s + ",s1 = " + s1);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定推送别名（用户id）
     */
    public static void setAlias() {
        //获取缓存userId
        final String userId = SharedPreferencesUtil.getValue("userId");

        // With no cached user id there is nothing to bind, so the method returns before it touches
        // mPushAgent.
        if(StringUtil.isEmpty(userId)){
            return;
        }

        // removeAlias must be given this same alias type, together with the same user id, to undo
        // the binding.
        String aliasType = "phoneUserId";
        mPushAgent.setAlias(userId, aliasType, new UTrack.ICallBack(){
            @Override
            public void onMessage(boolean isSuccess, String message) {
                LogSystemUtil.i("友盟推送绑定用户id(" + userId + "):" + isSuccess + "," + message);
            }
        });
    }

    /**
     * 移除别名
     * @param aliasType
     */
    public static void removeAlias(String userId, String aliasType){
        // Returns silently when init has not run yet.
        if(mPushAgent==null){
            return;
        }

        mPushAgent.deleteAlias(userId, aliasType, new UTrack.ICallBack(){
            @Override
            public void onMessage(boolean isSuccess,String message) {
                // Only success is logged; a failed deletion produces no output.
                if (Boolean.TRUE.equals(isSuccess)) {
                    LogSystemUtil.i("delet alias was set successfully.");
                }

            }
        });
    }

    /**
     * 接收友盟推送消息
     */
    public static void receiveUmengPush(){
        // enable reports asynchronously, and its callbacks only log the outcome, so the caller
        // never receives a result.
        mPushAgent.enable(new IUmengCallback() {
            @Override
            public void onSuccess() {
                LogSystemUtil.i("设置能接收友盟推送：成功");

            }

            @Override
            public void onFailure(String s, String s1) {
                LogSystemUtil.i("设置能接收友盟推送：失败");

            }
        });
    }

    /**
     * 关闭友盟推送
     */
    public static void closeUmengPush(){
        mPushAgent.disable(new IUmengCallback() {
            @Override
            public void onSuccess() {
                LogSystemUtil.i("设置能关闭友盟推送：成功");

            }

            @Override
            public void onFailure(String s, String s1) {
                LogSystemUtil.i("设置能关闭友盟推送：失败");

            }
        });
    }

    /**
     * Runs the SDK's onAppStart and then rebinds the alias, so any user id cached since the last
     * binding is bound each time this method runs.
     */
    public static void onAppStart(Context context) {
        PushAgent.getInstance(context).onAppStart();

        //推送绑定别名
        setAlias();
    }

}
