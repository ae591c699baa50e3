/*
 * Gives the registration screen its title from a string resource; everything else comes from
 * TitleBarActivity.
 */
package com.beltario.user.module.register.activity;

import com.beltario.user.base.activity.TitleBarActivity;
import com.ralmelor.user.R;

/**
 * 注册新用户
 */
public class UserRegisterActivity extends TitleBarActivity {

    @Override
    protected CharSequence getTitleName() {
        return getString(R.string.str_register_new_user);
    }
}
