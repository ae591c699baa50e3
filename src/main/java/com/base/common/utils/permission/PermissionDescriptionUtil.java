/*
 * Holds the permission groups needed by several features and builds a prompt naming the
 * permissions to enable. gets maps each permission to a short Chinese name through getName and
 * joins the distinct names with "、".
 */
package com.base.common.utils.permission;

import android.Manifest;
import android.content.Context;

/**
 * 各功能需要的权限及其说明
 */
public class PermissionDescriptionUtil {

    public static String[] cameraPermissions = {Manifest.permission.CAMERA};
    public static String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    public static String[] alipayPermaissions = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static String[] defNeedPermissions = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * 权限的文字说明，如"需要开启相机权限"
     */
    public static String gets(Context context, String[] permissions) {
        StringBuilder sb = new StringBuilder();
        for (String permission : permissions) {
            String name = getName(permission);
            // A name already in the text is skipped, so fine and coarse location yield one entry.
            // locationPermissions gives "需要开启定位权限", alipayPermaissions gives "需要开启电话、存储权限", and an
            // empty array gives "需要开启权限".
            if (sb.indexOf(name) < 0) {
                sb.append(sb.length() == 0 ? "" : "、").append(name);
            }
        }
        return "需要开启" + sb + "权限";
    }

    private static String getName(String permission) {
        if (Manifest.permission.CAMERA.equals(permission)) {
            return "相机";
        } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)
                || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
            return "定位";
        } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
            return "电话";
        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            return "存储";
        } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            return "录音";
        }
        // A permission not listed above appears by its full permission string.
        return permission;
    }
}
