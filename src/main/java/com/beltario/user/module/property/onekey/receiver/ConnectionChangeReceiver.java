/*
 * On each connectivity broadcast received while the device is on wifi, releases and then
 * re-acquires the wifi lock through the shared WifiAdmin. Broadcasts that arrive off wifi leave
 * the lock as it is.
 */
package com.beltario.user.module.property.onekey.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.base.common.utils.network.NetWorkUtils;
import com.base.common.utils.network.WifiAdmin;

/**
 * 网络变化监听：重新连上wifi时重新持有wifi锁，开门面板显示期间wifi不休眠
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {
    private final WifiAdmin wifiAdmin;

    public ConnectionChangeReceiver(WifiAdmin wifiAdmin) {
        this.wifiAdmin = wifiAdmin;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetWorkUtils.isWifi(context)) {
            wifiAdmin.releaseWifiLock();
            wifiAdmin.acquireWifiLock();
        }
    }
}
