/*
 * Base activity that requests runtime permissions and reports the outcome through a listener.
 * checkPermissions first filters out permissions that are already granted. If none remain, it
 * calls onPermissionGranted at once; otherwise it stores the listener and asks the system for the
 * rest. onRequestPermissionsResult matches the request code, takes the stored listener and clears
 * it. deliverResult then reports granted only if every result is granted. The static helpers are
 * shared with the fragment base class, and a dialog can send the user to the app's system settings
 * page.
 */
package com.beltario.user.common.function.permission.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.base.common.view.dialog.CustomTipDialog;
import com.beltario.volleybase.newbase.NewVolleyBaseActivity;
import com.ralmelor.user.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 带运行时权限申请的页面基类
 */
public class PermissionVolleyBaseActivity extends NewVolleyBaseActivity {
    /**
     * Only permission results carrying this code reach the stored listener.
     */
    private static final int REQUEST_CODE_PERMISSION = 10003;
    private OnPermissionResultListener onPermissionResultListener;

    public void checkPermission(String permission, OnPermissionResultListener listener) {
        checkPermissions(new String[]{permission}, listener);
    }

    /**
     * 权限都已授予时直接回调，否则申请未授予的权限，结果回调给listener
     */
    public void checkPermissions(String[] permissions, OnPermissionResultListener listener) {
        String[] deniedPermissions = deniedPermissions(this, permissions);
        if (deniedPermissions.length == 0) {
            listener.onPermissionGranted();
        } else {
            // Only one listener is kept. A second request made before the first result arrives
            // replaces it, and the first listener is never called.
            onPermissionResultListener = listener;
            ActivityCompat.requestPermissions(this, deniedPermissions, REQUEST_CODE_PERMISSION);
        }
    }

    /**
     * 尚未授予的权限
     */
    public static String[] deniedPermissions(Context context, String[] permissions) {
        List<String> deniedPermissions = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        // Example: asking for CAMERA and RECORD_AUDIO with only CAMERA granted returns just
        // RECORD_AUDIO. An empty input returns an empty array.
        return deniedPermissions.toArray(new String[0]);
    }

    /**
     * 全部授予时回调onPermissionGranted，否则回调onPermissionDenied
     */
    public static void deliverResult(int[] grantResults, OnPermissionResultListener listener) {
        // A single denial reports denied, and an empty results array reports granted.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                listener.onPermissionDenied();
                return;
            }
        }
        listener.onPermissionGranted();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results with another code, or with no pending listener, are ignored.
        if (requestCode != REQUEST_CODE_PERMISSION || onPermissionResultListener == null) {
            return;
        }
        // The field is cleared before the callback, so a callback that starts a new request keeps
        // its own listener.
        OnPermissionResultListener listener = onPermissionResultListener;
        onPermissionResultListener = null;
        deliverResult(grantResults, listener);
    }

    /**
     * 提示去设置中开启权限
     *
     * @param description 权限说明
     * @param permissions 需要的权限
     */
    public void showGoToSetPermissionDialog(String description, String[] permissions) {
        new CustomTipDialog.Builder(this)
                .setMessage(description)
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.str_go_to_set, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // "package:" plus the package name opens the settings screen on this app's
                        // own details page.
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    }
                })
                .create().show();
    }

    /**
     * Granted means every requested permission is held, and denied means at least one is not.
     */
    public interface OnPermissionResultListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }
}
