/*
 * Reports, through ConnectivityManager, whether the active network is connected and whether it is
 * Wi-Fi. A null context or a missing service counts as no network.
 */
package com.base.common.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetWorkUtils {

    /**
     * 是否有可用网络（context为空时视为无网络）
     */
    public static boolean isConnect(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 当前是否为wifi连接
     */
    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // The network must be both connected and of TYPE_WIFI, so an active Wi-Fi network that is
        // still connecting returns false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
