/*
 * Stores and reads strings, booleans and longs in one private preferences file, fetched from the
 * application context on every call. Missing keys give null, false and 0. Writes use commit, which
 * saves synchronously on the calling thread.
 */
package com.base.common.utils.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.beltario.user.base.application.VicinityApplication;

/**
 * 本地配置存取（上下文取自Application）
 */
public class SharedPreferencesUtil {

    private static final String SP_NAME = "vicinity_user";

    private static SharedPreferences getSp() {
        return VicinityApplication.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 没有存值时返回null
     */
    public static String getValue(String key) {
        return getSp().getString(key, null);
    }

    public static boolean getBooleanValue(String key) {
        // Reading a key that was stored under a different type throws ClassCastException, so each
        // key must keep a single type.
        return getSp().getBoolean(key, false);
    }

    public static long getLongValue(String key) {
        return getSp().getLong(key, 0);
    }

    public static void putValue(String key, String value) {
        getSp().edit().putString(key, value).commit();
    }

    public static void putValue(String key, boolean value) {
        getSp().edit().putBoolean(key, value).commit();
    }

    public static void putValue(String key, long value) {
        getSp().edit().putLong(key, value).commit();
    }
}
