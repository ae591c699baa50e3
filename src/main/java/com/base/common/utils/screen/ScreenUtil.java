/*
 * Gives the screen size through AbViewUtil, and reads the status bar height from the system
 * dimension resource.
 */
package com.base.common.utils.screen;

import android.content.Context;

import com.base.common.utils.ablistview.AbViewUtil;

/**
 * 屏幕信息
 */
public class ScreenUtil {

    /**
     * 屏幕宽高，[0]为宽（px）
     */
    public static int[] getDeviceWH(Context context) {
        return AbViewUtil.getDeviceWH(context);
    }

    /**
     * 状态栏高度（px）
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is absent, and in that case the height is
        // reported as 0.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
