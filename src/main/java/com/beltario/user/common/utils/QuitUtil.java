/*
 * Handles logout and the forced-logout dialog. showKickOutDialog shows a dialog that cannot be
 * cancelled and whose only button leads to quit. A static flag stops a second dialog from being
 * stacked while one is open. quit unregisters push, clears the stored user keys and opens the
 * login screen in a new task.
 */
package com.beltario.user.common.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.base.common.view.dialog.CustomTipDialog;
import com.beltario.user.module.login.userlogin.activity.UserLoginActivity;
import com.ralmelor.user.R;
import com.valtano.push.manage.MyPushManage;

/**
 * 退出登录，以及账号在别处登录时的被踢下线提示
 */
public class QuitUtil {

    /** 被踢下线提示正在显示 */
    public static boolean isKickOutDialogShowed = false;

    public static void showKickOutDialog(final Activity activity) {
        // The flag is static, so it is shared by every activity in the process.
        if (isKickOutDialogShowed) {
            return;
        }
        CustomTipDialog dialog = new CustomTipDialog.Builder(activity)
                .setMessage(R.string.str_kick_out)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The flag is reset before quit, so a later kick-out can show its dialog
                        // again.
                        isKickOutDialogShowed = false;
                        quit(activity);
                    }
                }).create();
        // Without cancel, back cannot dismiss the dialog and skip logout, which would also leave
        // the flag stuck at true.
        dialog.setCancelable(false);
        dialog.show();
        isKickOutDialogShowed = true;
    }

    /**
     * 注销推送，清除保存的用户（含自动登录的token），回到登录界面
     */
    public static void quit(Activity activity) {
        MyPushManage.unregister(activity);
        // The user id, token and user type are each overwritten with null.
        SharedPreferencesUtil.putValue("userId", null);
        SharedPreferencesUtil.putValue("key_tone", null);
        SharedPreferencesUtil.putValue("usertype", null);
        Intent intent = new Intent(activity, UserLoginActivity.class);
        // CLEAR_TASK with NEW_TASK removes the whole back stack, so back cannot return to
        // logged-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
