/*
 * Wraps a WifiManager lock that keeps Wi-Fi awake. creatWifiLock must run before acquireWifiLock,
 * which otherwise calls acquire on a null lock. releaseWifiLock does nothing when no lock exists
 * or the lock is not held.
 */
package com.base.common.utils.network;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * wifi锁管理（保持wifi不休眠）
 */
public class WifiAdmin {

    private WifiManager mWifiManager;
    private WifiManager.WifiLock mWifiLock;

    public WifiAdmin(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void creatWifiLock() {
        mWifiLock = mWifiManager.createWifiLock("WifiAdmin");
    }

    public void acquireWifiLock() {
        mWifiLock.acquire();
    }

    public void releaseWifiLock() {
        if (mWifiLock != null && mWifiLock.isHeld()) {
            mWifiLock.release();
        }
    }
}
