/*
 * Reads the screen size and converts dp to pixels, using the display metrics from the given
 * context's resources.
 */
package com.base.common.utils.ablistview;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与单位换算
 */
public class AbViewUtil {

    /**
     * 屏幕宽高，[0]为宽，[1]为高（px）
     */
    public static int[] getDeviceWH(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int dip2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds the result: 10 dp at density 1.5 gives 15.5, which
        // truncates to 15.
        return (int) (dp * density + 0.5f);
    }
}
