/*
 * Returns the package name of the given context's application.
 */
package com.beltario.user.common.utils.applicationInfo;

import android.content.Context;

/**
 * 应用信息
 */
public class ApplicationInfoUtil {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
