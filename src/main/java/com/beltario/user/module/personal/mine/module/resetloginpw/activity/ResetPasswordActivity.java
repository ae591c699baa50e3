/*
 * Gives the password reset screen its title from a string resource; everything else on the screen
 * comes from TitleBarActivity.
 */
package com.beltario.user.module.personal.mine.module.resetloginpw.activity;

import com.beltario.user.base.activity.TitleBarActivity;
import com.ralmelor.user.R;

/**
 * 重置密码
 */
public class ResetPasswordActivity extends TitleBarActivity {

    @Override
    protected CharSequence getTitleName() {
        return getString(R.string.str_reset_password);
    }
}
