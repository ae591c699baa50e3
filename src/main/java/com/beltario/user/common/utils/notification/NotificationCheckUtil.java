/*
 * Decides on each start call whether to remind the user to turn on notifications, either with a
 * modal dialog or with a banner on the home fragment, and limits how often this happens using
 * dates and a flag in shared preferences. When notifications are on, it hides the banner and the
 * dialog and clears the "banner closed" flag. When they are off, the dialog appears if it has
 * never been shown or was last shown more than 7 days ago. Otherwise the banner appears, unless
 * the user closed it within the last 7 days. One static dialog field keeps a second dialog from
 * stacking, and gotoSet opens the matching system settings screen for the API level.
 */
package com.beltario.user.common.utils.notification;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;

import com.base.common.utils.date.AbDateUtil;
import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.base.common.utils.string.StringUtil;
import com.base.common.view.dialog.CustomTipDialog;
import com.beltario.user.common.utils.QuitUtil;
import com.beltario.user.main.fragment.ServiceHomeFragment;
import com.ralmelor.user.R;

/**
 * 检查通知权限设置工具类
 */
public class NotificationCheckUtil {

    /**
     * Shared by every call so later calls can tell whether the reminder is still on screen and
     * dismiss it; replaced each time a new dialog is built.
     */
    private static CustomTipDialog mNotificationTipDialog;

    /**
     * 启动通知检查
     */
    public static void start(final Activity activity, ServiceHomeFragment topui) {
        if (activity == null) {
            return;
        }

        // Example: with notifications off, the dialog last shown 3 days ago and the close flag
        // false, the code skips both dialog branches and shows the banner.
        if (isEnabled(activity)) {
            // 通知打开隐藏通知提示
            hideNotificationTip(topui);
        } else {
            // 通知关闭
            String showNotificationDialogDate = SharedPreferencesUtil.getValue("show_notification_dialog_date");
            if (StringUtil.isEmpty(showNotificationDialogDate)) {
                // 如果没有在preference中找到弹出dialog的时间，则从未弹出过，直接弹出
                showNotificationTipDialog(activity, topui);
            } else if (AbDateUtil.isOverDays(showNotificationDialogDate, 7)) {
                // 如果在preference中找到弹出dialog的时间为7天前, 则弹出
                showNotificationTipDialog(activity, topui);
            } else {
                // 如果在preference中找到弹出dialog的时间未超过7天，则判断是否点击过关闭提示, 如果没有点击过，则显示在页面顶部
                if (!SharedPreferencesUtil.getBooleanValue("click_hide_top_notification_tip")) {
                    // The banner path is reached only while the last dialog is less than 7 days
                    // old, so dialog and banner take turns rather than appearing together.
                    setTopNotificationTipVisibility(topui, View.VISIBLE);
                } else {
                    String clickHideTopNotificationTipDate = SharedPreferencesUtil.getValue("click_hide_top_notification_tip_date");
                    if (AbDateUtil.isOverDays(clickHideTopNotificationTipDate, 7)) {
                        // 如果点击关闭时间为7天前，显示
                        setTopNotificationTipVisibility(topui, View.VISIBLE);
                    } else {
                        // 否则不显示
                        setTopNotificationTipVisibility(topui, View.GONE);
                    }
                }
            }
        }
    }

    private static void setTopNotificationTipVisibility(ServiceHomeFragment topui, int visibility) {
        if (topui != null) {
            // Only VISIBLE is treated specially, by setting the banner text; any other value,
            // INVISIBLE included, hides the banner.
            if (visibility == View.VISIBLE) {
                topui.setTopPermissionTipMessage(R.string.str_to_open_notification);
            } else {
                topui.setTopPermissionTipVisibility(View.GONE);
            }
        }
    }

    /**
     * Clearing the close flag means that if notifications are later turned off again, the banner
     * can reappear without waiting out an old 7-day window.
     */
    private static void hideNotificationTip(ServiceHomeFragment topui) {
        // 隐藏“打开通知”页面标记
        setTopNotificationTipVisibility(topui, View.GONE);
        // 如果dialog在显示则隐藏dialog
        dismissNotificationTipDialog();
        // 隐藏的同时将页面隐藏设置标记设为False
        SharedPreferencesUtil.putValue("click_hide_top_notification_tip", false);
    }

    /**
     * 显示通知提示Dialog
     */
    public static void showNotificationTipDialog(final Activity activity, ServiceHomeFragment topui) {
        // 被踢下线提示Dialog已经显示时不再显示该Dialog
        if (QuitUtil.isKickOutDialogShowed) {
            // Returns before the banner is hidden and before the date is saved, so the next start
            // call will try to show the dialog again.
            return;
        }

        // 隐藏“打开通知”页面标记
        setTopNotificationTipVisibility(topui, View.GONE);

        // With a dialog already showing, no second one is created, and the saved date is left as
        // it was.
        if (mNotificationTipDialog != null && mNotificationTipDialog.isShowing()) {
            return;
        }

        mNotificationTipDialog = new CustomTipDialog.Builder(activity)
                .setMessage(R.string.str_to_open_notification)
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    // Cancel saves the date again at click time, so the 7-day wait counts from
                    // when the user declined, not from when the dialog opened.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 记录打开时间
                        SharedPreferencesUtil.putValue("show_notification_dialog_date", AbDateUtil.getCurDateStr(AbDateUtil.dateFormatYMDHMS));
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.str_go_to_set, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is closed before opening settings, so it is gone when the
                        // user comes back; the date saved when it was shown still applies.
                        dialog.dismiss();
                        gotoSet(activity);
                    }
                }).create();
        // Not cancelable, so back or an outside tap cannot close it; only the two buttons can.
        mNotificationTipDialog.setCancelable(false);
        // The show date is saved right after this, so the 7-day wait starts even if the user never
        // presses a button.
        mNotificationTipDialog.show();

        // 记录打开时间
        SharedPreferencesUtil.putValue("show_notification_dialog_date", AbDateUtil.getCurDateStr(AbDateUtil.dateFormatYMDHMS));
    }

    public static void dismissNotificationTipDialog() {
        if (mNotificationTipDialog != null && mNotificationTipDialog.isShowing()) {
            mNotificationTipDialog.dismiss();
        }
    }


    /**
     * 检测通知是否开启
     */
    public static boolean isEnabled(Context context) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // Reflects the app-wide notification switch, so a true result hides every reminder.
        return manager.areNotificationsEnabled();
    }

    /**
     * 直接打开消息通知界面
     */
    public static void gotoSet(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        // Three cases: Android O and later use the standard package extra; Lollipop through Nougat
        // use the "app_package" and "app_uid" extras; older versions fall back to the app details
        // screen. Each case targets a fixed package name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, "com.ralmelor.user");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", "com.ralmelor.user");
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", "com.ralmelor.user", null));
        }

        // NEW_TASK lets callers pass any Context, not just an Activity, without the start failing.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转到权限设置界面
     */
    public static void startAppSettingActivity(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Unlike gotoSet, this uses the runtime package name and sets no NEW_TASK flag, so callers
        // should pass an Activity context.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }


}
