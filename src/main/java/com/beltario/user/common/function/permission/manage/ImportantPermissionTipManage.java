/*
 * Thin static hooks for the notification-permission tip on the home screen. Showing the tip,
 * opening the settings and closing the dialog are passed on to NotificationCheckUtil. Hiding the
 * top bar is handled here: the fragment's bar is set to GONE, then a flag and the current time are
 * stored in preferences.
 */
package com.beltario.user.common.function.permission.manage;

import android.app.Activity;
import android.view.View;

import com.base.common.utils.date.AbDateUtil;
import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.beltario.user.common.utils.notification.NotificationCheckUtil;
import com.beltario.user.main.fragment.ServiceHomeFragment;

/**
 * 重要权限（通知）的提示：首页顶部提示条和提示框
 */
public class ImportantPermissionTipManage {

    public static void showTopTip(Activity activity, ServiceHomeFragment topUi) {
        NotificationCheckUtil.start(activity, topUi);
    }

    public static void gotoOpen(Activity activity, ServiceHomeFragment topUi) {
        NotificationCheckUtil.gotoSet(activity);
    }

    /** 用户关闭顶部提示条：7天内不再显示 */
    public static void hideTopTip(ServiceHomeFragment topUi) {
        topUi.setTopPermissionTipVisibility(View.GONE);
        // The flag and the time are written under fixed string keys; any code that later decides
        // whether to show the bar again must read the same spellings.
        SharedPreferencesUtil.putValue("click_hide_top_notification_tip", true);
        SharedPreferencesUtil.putValue("click_hide_top_notification_tip_date",
                AbDateUtil.getCurDateStr(AbDateUtil.dateFormatYMDHMS));
    }

    public static void dismissDialog() {
        NotificationCheckUtil.dismissNotificationTipDialog();
    }
}
