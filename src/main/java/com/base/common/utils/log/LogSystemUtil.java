/*
 * Writes log lines at four levels under one fixed tag. Messages pass through String.valueOf, so a
 * null becomes "null".
 */
package com.base.common.utils.log;

import android.util.Log;

/**
 * 统一日志输出
 */
public class LogSystemUtil {

    private static final String TAG = "LogSystemUtil";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable e) {
        // Passing the throwable as the third argument makes the log include its stack trace.
        Log.e(TAG, String.valueOf(e), e);
    }
}
