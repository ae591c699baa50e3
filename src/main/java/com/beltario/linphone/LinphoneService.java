/*
 * Long-running service that ties the call core to its own lifetime. onCreate starts
 * LinphoneManager before publishing the static instance, so isReady and instance() only ever see a
 * service whose manager exists. onDestroy clears the instance first and then destroys the manager.
 * The service also holds the activity to open for incoming calls and can clear the message
 * notification.
 */
package com.beltario.linphone;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 音视频通话服务：创建时启动通话核心，来电时打开设置的页面
 */
public class LinphoneService extends Service {
    /** 聊天消息通知id */
    private static final int MESSAGE_NOTIF_ID = 3;

    private static LinphoneService instance;
    private static int packageType;

    private Class<? extends Activity> incomingReceivedActivity;
    private int messageNotifCount;

    public static boolean isReady() {
        return instance != null;
    }

    public static LinphoneService instance() {
        return instance;
    }

    /** 设置包类型 */
    public static void setPackageType(int type) {
        packageType = type;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LinphoneManager.createAndStart(this);
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it has been killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can start the service but cannot bind to it.
        return null;
    }

    @Override
    public void onDestroy() {
        instance = null;
        LinphoneManager.destroy();
        super.onDestroy();
    }

    /** 来电时打开的页面 */
    public void setActivityToLaunchOnIncomingReceived(Class<? extends Activity> activity) {
        incomingReceivedActivity = activity;
    }

    /** 清除聊天消息通知 */
    public void removeMessageNotification() {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(MESSAGE_NOTIF_ID);
    }

    /** 未读消息数清零 */
    public void resetMessageNotifCount() {
        messageNotifCount = 0;
    }
}
