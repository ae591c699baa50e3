/*
 * Gives this TitleBarActivity screen its title from the str_service_visitor string resource.
 */
package com.beltario.user.module.property.passport.activity;

import com.beltario.user.base.activity.TitleBarActivity;
import com.ralmelor.user.R;

public class PassportActivity extends TitleBarActivity {

    @Override
    protected CharSequence getTitleName() {
        return getString(R.string.str_service_visitor);
    }
}
