/*
 * Looks up a string meta-data value in the application's own manifest entry. It returns null when
 * there is no meta-data bundle, the key is missing, or the package lookup fails.
 */
package com.base.common.utils.mainfest;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 读取AndroidManifest中的meta-data
 */
public class MainfestUtil {

    public static String getMetaDataStrValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
