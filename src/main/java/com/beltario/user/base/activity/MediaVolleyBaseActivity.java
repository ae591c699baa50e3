/*
 * Base activity offering hooks for social login with Sina, WeChat and QQ. Each hook, including the
 * authorisation callback, only writes an info log line and starts no authorisation.
 */
package com.beltario.user.base.activity;

import android.content.Intent;

import com.base.common.utils.log.LogSystemUtil;
import com.beltario.user.common.function.permission.activity.PermissionVolleyBaseActivity;

/**
 * 带第三方登录（新浪、微信、QQ）的页面基类。
 * Stand-in: the social-login SDK is not available, so these calls only log; no authorisation is
 * ever started.
 */
public class MediaVolleyBaseActivity extends PermissionVolleyBaseActivity {

    protected void getUMSocialService() {
        LogSystemUtil.i("social login: service (stand-in)");
    }

    protected void addSina() {
        LogSystemUtil.i("social login: Sina (stand-in)");
    }

    protected void addWXPlatform() {
        LogSystemUtil.i("social login: WeChat (stand-in)");
    }

    protected void addQQQZonePlatform() {
        LogSystemUtil.i("social login: QQ (stand-in)");
    }

    /** 授权回调 */
    protected void useAuthorizeCallBack(int requestCode, int resultCode, Intent data) {
        // The request and result codes are logged as "requestCode/resultCode". The Intent data is
        // not read.
        LogSystemUtil.i("social login: authorize callback " + requestCode + "/" + resultCode + " (stand-in)");
    }
}
