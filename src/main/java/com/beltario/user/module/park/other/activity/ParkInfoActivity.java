/*
 * Sets its title bar text to the park info string and adds nothing else to TitleBarActivity.
 */
package com.beltario.user.module.park.other.activity;

import com.beltario.user.base.activity.TitleBarActivity;
import com.ralmelor.user.R;

public class ParkInfoActivity extends TitleBarActivity {

    @Override
    protected CharSequence getTitleName() {
        return getString(R.string.str_park_info);
    }
}
