/*
 * Analytics hooks for page start and end, resume, pause, events and process exit. Each one only
 * writes a debug line through LogSystemUtil.
 */
package com.base.common.utils.umeng;

import android.content.Context;

import com.base.common.utils.log.LogSystemUtil;

/**
 * 统计（友盟SDK的替身：只写日志）
 */
public class UmengUtils {

    public static void onMobclickAgentPageStart(String pageName) {
        LogSystemUtil.d("page start: " + pageName);
    }

    public static void onMobclickAgentPageEnd(String pageName) {
        LogSystemUtil.d("page end: " + pageName);
    }

    public static void onMobclickAgentResume(Context context) {
        // The context is written into the log through its toString.
        LogSystemUtil.d("resume: " + context);
    }

    public static void onMobclickAgentPause(Context context) {
        LogSystemUtil.d("pause: " + context);
    }

    public static void setMobclickAgentKey(Context context, String eventId) {
        LogSystemUtil.d("event: " + eventId);
    }

    public static void onKillProcess(Context context) {
        LogSystemUtil.d("kill process");
    }
}
