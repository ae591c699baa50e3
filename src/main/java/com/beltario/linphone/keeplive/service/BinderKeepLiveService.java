/*
 * Service that does no work of its own. START_STICKY asks the system to recreate it after it is
 * killed, and binding returns a plain Binder.
 */
package com.beltario.linphone.keeplive.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * 保活服务：与通话服务一同启动，被系统结束后重新启动
 */
public class BinderKeepLiveService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }
}
