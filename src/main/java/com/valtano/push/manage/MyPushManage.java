/*
 * Chooses a push channel from the phone's system checks, registers or unregisters it, and routes
 * push messages and taps to notifications and screens. registerOnApplication does the
 * application-time setup that pairs with register: VIVOPush.init before VIVOPush.turnOnPush, and
 * UmengPush.init before UmengPush.onAppStart. register also records a brand code in PushInfo.
 * unregister tears down the channel using the same checks in the same order as register, then
 * calls logoutPush, which sends the stored brand and token to the server and clears PushInfo on
 * success. Incoming messages become notifications that share one notification slot, and taps
 * reported through dealWithNotificationMessage go to openApp, which picks MainActivity, the login
 * screen, the parking page or the message center.
 */
package com.valtano.push.manage;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.base.common.utils.log.LogSystemUtil;
import com.base.common.utils.phone.PhoneSysUtil;
import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.base.common.utils.string.StringUtil;
import com.beltario.linphone.LinphoneService;
import com.beltario.user.common.mulpackage.MulPackageConstants;
import com.beltario.user.common.statics.Constants;
import com.beltario.user.common.utils.json.JSONObjectUtil;
import com.beltario.user.config.UrlConstants;
import com.beltario.user.main.activity.MainActivity;
import com.beltario.user.module.login.userlogin.activity.UserLoginActivity;
import com.beltario.user.module.park.parkmonthcard.activity.ParkMonthCardChargeListActivity;
import com.beltario.user.module.property.notice.activity.MessageCenterActivity;
import com.beltario.volleybase.base.VolleyBaseActivity;
import com.valtano.push.module.huawei.push.HwPush;
import com.valtano.push.module.meizu.push.MeizuPush;
import com.valtano.push.module.oppo.push.OPPOPush;
import com.valtano.push.module.umeng.push.UmengPush;
import com.valtano.push.module.vivo.push.VIVOPush;
import com.valtano.push.module.xiaomi.push.MiPush;
import com.valtano.push.statics.PushInfo;
import com.valtano.push.util.screenon.ScreenOnUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>Title:MyPushManage</p>
 * <p>Description: 推送管理类</p>
 */
public class MyPushManage {

    /**
     * <p>Description: 注册推送</p>
     * @param context
     */
    public static void register(Context context) {
        // Branch order sets priority, so an EMUI phone takes the first branch even if a later
        // check would also match. Each branch picks its brand code; for example, MIUI gives "3".
        // Phones that match none of the checks, and VIVO or OPPO phones whose push is unsupported,
        // fall through to UmengPush with "99".
        String mobileBrand;
        if(PhoneSysUtil.isEMUI()){
            LogSystemUtil.i("同时打开华为推送和友盟推送");
            // EMUI phones start both UmengPush and the HwPush client, so two channels run side by
            // side.
            UmengPush.onAppStart(context);
            HwPush.getInstance().connect(context);
            mobileBrand = "1";
        }else if(PhoneSysUtil.isFLYME()){
            LogSystemUtil.i("使用魅族推送");
            mobileBrand = "2";
            MeizuPush.register(context);
        }else if(PhoneSysUtil.isMIUI()){
            LogSystemUtil.i("使用小米推送");
            mobileBrand = "3";
            // MiPush here, and VIVOPush below, receive the application context rather than the
            // caller's context.
            MiPush.registerPush(context.getApplicationContext());
        }else if(PhoneSysUtil.isVIVO()&&VIVOPush.isSupport(context)){
            LogSystemUtil.i("打开VIVO推送");
            mobileBrand = "5";
            VIVOPush.turnOnPush(context.getApplicationContext());
        }else if(PhoneSysUtil.isOPPO()&&OPPOPush.isSupportPush(context)){
            LogSystemUtil.i("使用OPPO推送");
            mobileBrand = "4";
            OPPOPush.register(context);
        }else{
            mobileBrand = "99";
            UmengPush.onAppStart(context);
        }
    
        // Only the first brand code sticks. Once PushInfo holds one, later calls leave it
        // unchanged until PushInfo.clearAll runs after a successful logout.
        if (StringUtil.isEmpty(PushInfo.getMobileBrand())){
            PushInfo.setMobileBrand(mobileBrand);
        }
    }
    
    /**
     * <p>Description: 在application注册友盟推送，有些推送需要在Application中初始化</p>
     * @param context
     */
    public static void registerOnApplication(Context context) {
        // EMUI is not tested here, so an EMUI phone reaches the UmengPush.init branch unless
        // another check matches. That matches register, which calls UmengPush.onAppStart for EMUI
        // phones. MIUI, FLYME and supported OPPO phones get no application-time setup.
        if(PhoneSysUtil.isVIVO()&&VIVOPush.isSupport(context)){
            LogSystemUtil.i("初始化VIVO推送");
            VIVOPush.init(context);
        }else if(PhoneSysUtil.isMIUI()||PhoneSysUtil.isFLYME()||
                (PhoneSysUtil.isOPPO()&&OPPOPush.isSupportPush(context))){
            // do nothing
        }else{
            LogSystemUtil.i("使用友盟推送");
            UmengPush.init(context);
        }
    }

    /**
     * <p>Description: 注销推送</p>
     * @param context
     */
    public static void unregister(Context context) {
        // The checks and their order match register, so on a given phone this reaches the branch
        // that started the channel. The alias removed is the stored userId under the alias type
        // "phoneUserId".
        if (PhoneSysUtil.isEMUI()) {
            LogSystemUtil.i("同时注销华为推送和友盟推送");
            // delToken returns early, with only a warning log, if the HwPush client is not
            // connected.
            HwPush.getInstance().delToken();
            // 删除友盟Alias
            UmengPush.removeAlias(SharedPreferencesUtil.getValue("userId"),
                    "phoneUserId");
        } else if (PhoneSysUtil.isFLYME()) {
            LogSystemUtil.i("注销魅族推送");
            MeizuPush.unregister(context);
        } else if (PhoneSysUtil.isMIUI()) {
            LogSystemUtil.i("注销小米推送");
            MiPush.unregisterPush(context.getApplicationContext());
        }else if(PhoneSysUtil.isVIVO()&&VIVOPush.isSupport(context)){
            LogSystemUtil.i("关闭VIVO推送");
            VIVOPush.turnOffPush(context);
        }else if(PhoneSysUtil.isOPPO()&&OPPOPush.isSupportPush(context)){
            LogSystemUtil.i("注销OPPO推送");
            OPPOPush.unRegister();
        }else {
            LogSystemUtil.i("删除友盟Alias");
            UmengPush.removeAlias(SharedPreferencesUtil.getValue("userId"),
                    "phoneUserId");
        }
        // Runs after every branch, so the server logout is attempted whichever channel was used.
        logoutPush();
    }
    
    /**
     * <p>Description: 向后台服务发送推送注销请求</p>
     */
    private static void logoutPush(){
        // Brand and token are read from PushInfo, not from the channel just closed. An empty token
        // skips the request and also leaves PushInfo uncleared, so a stored brand code survives.
        String mobileBrand = PushInfo.getMobileBrand();
        String token = PushInfo.getMobileToken();
        if(StringUtil.isEmpty(token)){
            LogSystemUtil.i("推送token为空，不向平台发logout请求");
            return;
        }
        
        StringBuffer buffer = new StringBuffer();
        buffer.append(UrlConstants.getPropertyPrefixAndPortUrl())
            .append("/mobileInterface/user/loginout");
        // The request is sent through MainActivity.instance(), so that activity must exist when
        // unregister runs.
        MainActivity.instance().executePostRequestWithDialog(
                buffer.toString(), 
                getLogoutData(mobileBrand, token), 
                new VolleyBaseActivity.VolleySuccessListener() {
                    
                    @Override
                    public void onSuccessResponse(JSONArray data) {
                        LogSystemUtil.i("成功注销推送服务");
                        // PushInfo is cleared only when a success response arrives, which lets the
                        // next register store a fresh brand code. Without a success response, the
                        // old brand and token remain.
                        PushInfo.clearAll();
                    }
                }, 
                false);
    }
    
    /**
     * <p>Description: 需要上送的参数</p>
     * @param mobileBrand
     * @param token
     * @return
     */
    private static JSONObject getLogoutData(String mobileBrand, String token){
        // If a put throws, the error is printed and the partly filled object is still returned, so
        // the request can go out with fewer fields. apiVersion is a fixed literal, and
        // mobileNumber is the stored "registerMobile" value.
        JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
        try{
            jsonObjectUtil.put("apiVersion", "6.5.0");
            jsonObjectUtil.put("mobileBrand", mobileBrand);
            jsonObjectUtil.put("mobileToken", token);
            jsonObjectUtil.put("mobileNumber",SharedPreferencesUtil.getValue("registerMobile"));
        }catch(Exception e){
            e.printStackTrace();
        }
        return jsonObjectUtil;
    }
    
    /**
     * <p>Description: 处理透传消息</p>
     * @param context
     * @param extraMap
     * @param title 通知标题
     * @param content 通知内容
     */
    public static void dealWithThroughMessage(Context context, Map<String,String> extraMap, 
            String title, String content) {
        // Only pass-through messages whose extras carry infoType "9" produce a notification, and
        // only while LinphoneService is not ready; every other message is dropped. extraMap must
        // be non-null, because isPhoneCallNotification reads from it.
        if(isPhoneCallNotification(extraMap)){
            if(!LinphoneService.isReady()){
                // 生成通知弹窗
                createNotification(context,title,content);
            }
        }
    }

    /**
     * <p>Description: 通知监听中点击事件</p>
     * @param context
     * @param infoType 
     */
    public static void dealWithNotificationMessage(Context context,String infoType) {
        openApp(context,infoType);
    }
    
    /**
     * <p>Description:  打开应用</p>
     * @param context
     * @param infoType
     */
    public static void openApp(final Context context,final String infoType) {
        // When LinphoneService is not ready, MainActivity is opened at once without the foreground
        // check. Otherwise the process scan runs on a new thread, and that thread starts the
        // chosen screen.
        if (!LinphoneService.isReady()) {
            startMainActivity(context, infoType);
        }else{
            new Thread(new Runnable() {
                @Override
                public void run() {
                    checkAppOnForeground(context,infoType);
                }
            }).start();
        }
    }

    /**
     * <p>Description: 判断应用是否在前台，并打开对应页面</p>
     * @param context
     */
    private static void checkAppOnForeground(Context context, String infoType) {
        // The app counts as foreground only if a running process named after the package has
        // IMPORTANCE_FOREGROUND; a null process list counts as background. For example, infoType
        // "12" in the foreground opens the parking page, "9" in the foreground opens the message
        // center, and any type in the background goes to startMainActivity.
        boolean isAppOnForeground = false;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> currentAppList = am.getRunningAppProcesses();
        if (currentAppList != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : currentAppList) {
                if (processInfo.processName.equals(context.getPackageName())) {
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        isAppOnForeground = true;
                        break;
                    }
                }
            }
        }
        if (!isAppOnForeground) {
            startMainActivity(context, infoType);
        }else{
            // infoType为10或12时直接打开停车缴费页面
            if("10".equals(infoType)||"12".equals(infoType)){
                startParkMonthCardChargeListActivity(context);
            }else{
                startMessageCenterActivity(context);
            }
            
        }
    }

    /**
     * Opens MainActivity carrying infoType, or the login screen when no userId is stored. The
     * login intent replaces the first intent, so infoType is not passed on to login.
     */
    private static void startMainActivity(Context context, String infoType) {
        Intent intent = new Intent(context,MainActivity.class);
        intent.putExtra("infoType", infoType);
        if (StringUtil.isEmpty(SharedPreferencesUtil.getValue("userId"))){
            intent = new Intent(context,UserLoginActivity.class);
        }
        // FLAG_ACTIVITY_NEW_TASK is required because context may be a non-Activity context, such
        // as a service or receiver.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * <p>Description: 显示手机呼叫通知</p>
     * @param context
     * @param infoType
     * @param title
     * @param content
     * @param message 
     */
    public static void showPhoneCallNotification(Context context,
            String infoType, String title, String content,String message) {
        // infoType must be non-null, since equals is called on it. Type "9" notifies and wakes the
        // screen only while LinphoneService is not ready; every other type always does both.
        if(infoType.equals("9")){
            if(!LinphoneService.isReady()){
                // 生成通知弹窗
                createNotification(context,infoType,title,content,message);
                // 打开手机屏幕
                ScreenOnUtil.screenOn(context);
            }
        }else{
            // 生成通知弹窗
            createNotification(context,infoType,title,content,message);
            // 打开手机屏幕
            ScreenOnUtil.screenOn(context);
        }
    }
    
    /**
     * <p>Description: 打开停车缴费页面</p>
     * @param context
     */
    public static void startParkMonthCardChargeListActivity(Context context){
        // While the Constants flag marks the page as shown, nothing is started, so a second copy
        // is not stacked on top.
        if(!Constants.isParkMonthCardChargeListActivityShowed){
            Intent intent = new Intent(context,ParkMonthCardChargeListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("isFromNotify", true);
            context.startActivity(intent); 
        }
    }
    
    /**
     * <p>Description: 开启消息中心页面</p>
     */
    public static void startMessageCenterActivity(Context context){
        // When the message center is marked as shown, the existing instance handles the tap
        // through onClickNotification instead of a new launch. If the flag is set but getInstance
        // returns null, nothing happens.
        if(Constants.isMessageCenterActivityShowed){
            if(MessageCenterActivity.getInstance() != null){
                MessageCenterActivity.getInstance().onClickNotification();
            }
        }else{
            Intent intent = new Intent(context,MessageCenterActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("isFromNotify", true);
            context.startActivity(intent); 
        }
    }

    /**
     * <p>Description: 是否是电话呼叫推送</p>
     * @param extraMap
     * @return
     */
    private static boolean isPhoneCallNotification(Map<String,String> extraMap) {
        String infoType = extraMap.get("infoType");
        return "9".equals(infoType);
    }
    
    /**
     * <p>Description: 创建系统弹窗</p>
     * @param context 
     * @param title
     * @param content
     */
    private static void createNotification(Context context, 
            String title,String content) {
        // The content intent is built with infoType "9", so tapping this notification always
        // targets MainActivity. Unlike the five-argument overload, it sets no ticker and requests
        // no system sound, light or vibration defaults.
        NotificationManager manager = (NotificationManager) context
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context);
        builder.setContentTitle(title)
                .setContentIntent(getPendingIntent(context,"9",Notification.FLAG_AUTO_CANCEL))
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(MulPackageConstants.getLogoRes());
        Notification notification = builder.build();
        // Assigning flags replaces any flags the builder set rather than adding to them.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // Both overloads post under id 12, so each new notification replaces the one currently
        // shown instead of stacking.
        int notifyId = 12;
        manager.notify(notifyId, notification);
    }
    
    /**
     * <p>Description: 显示弹窗</p>
     * @param context
     * @param infoType
     * @param title
     * @param content
     * @param message
     */
    private static void createNotification(Context context,String infoType,
            String title, String content, String message) {
        // Same as the three-argument overload, except that the caller's infoType picks the tap
        // target, message is used as the ticker, and DEFAULT_ALL is requested.
        NotificationManager manager = (NotificationManager)context.getSystemService(
                android.content.Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder=new NotificationCompat.Builder(context);
        builder.setContentTitle(title)
        .setContentIntent(getPendingIntent(context,infoType,Notification.FLAG_AUTO_CANCEL))
        .setContentText(content)
        .setTicker(message)
        .setWhen(System.currentTimeMillis())
        .setSmallIcon(MulPackageConstants.getLogoRes());
        Notification notification = builder.build();
        // 设置在单击后进行清除通知
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // 声音，闪灯,震动均系统默认
        notification.defaults = Notification.DEFAULT_ALL;
        int notifyId = 12;
        manager.notify(notifyId, notification);
    }

    /**
     * <p>Description: 点击通知跳转</p>
     * @param context
     * @param infoType
     * @return
     */
    private static PendingIntent getPendingIntent(Context context,
            String infoType, int flags) {
        Intent intent;
        // Only "9" maps to MainActivity; a null or any other infoType opens MessageCenterActivity.
        // The request code is always 1.
        if (infoType!=null && infoType.equals("9")) {
            intent = new Intent(context,MainActivity.class);
        }else {
            intent = new Intent(context,MessageCenterActivity.class);
        }
        return PendingIntent.getActivity(
                context, 1, intent,flags);
    }
    
}
