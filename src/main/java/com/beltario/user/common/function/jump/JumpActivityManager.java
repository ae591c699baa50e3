/*
 * Opens the saved "jumpUri" link in CustomMenuActivity as its "url" extra, with an empty "name".
 */
package com.beltario.user.common.function.jump;

import android.app.Activity;
import android.content.Intent;

import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.base.common.utils.string.StringUtil;
import com.beltario.user.main.activity.CustomMenuActivity;

/**
 * 打开启动页保存的外部链接（"jumpUri"，SplashActivity 收到的 VIEW 链接），只打开一次
 */
public class JumpActivityManager {

    public static void jumpActivityByUriData(Activity activity) {
        String jumpUri = SharedPreferencesUtil.getValue("jumpUri");
        if (StringUtil.isEmpty(jumpUri)) {
            return;
        }
        // The key is cleared before the activity starts, so a repeated call finds nothing and does
        // not open the link again.
        SharedPreferencesUtil.putValue("jumpUri", null);
        Intent intent = new Intent(activity, CustomMenuActivity.class);
        intent.putExtra("url", jumpUri);
        intent.putExtra("name", "");
        activity.startActivity(intent);
    }
}
