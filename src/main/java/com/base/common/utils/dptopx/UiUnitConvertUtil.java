/*
 * Converts between dp and pixels: both dp-to-pixel methods delegate to AbViewUtil.dip2px, and
 * pxTodip divides by the display density.
 */
package com.base.common.utils.dptopx;

import android.content.Context;

import com.base.common.utils.ablistview.AbViewUtil;

/**
 * dp与px换算
 */
public class UiUnitConvertUtil {

    public static int dp2Px(Context context, int dp) {
        return AbViewUtil.dip2px(context, dp);
    }

    public static int dipToPx(Context context, int dp) {
        return AbViewUtil.dip2px(context, dp);
    }

    public static int pxTodip(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds the result: 46 px at density 3 gives about 15.83, which truncates to
        // 15.
        return (int) (px / density + 0.5f);
    }
}
