/*
 * Gives this TitleBarActivity screen its title from the str_service_house string resource.
 */
package com.beltario.user.module.property.renthouse.activity;

import com.beltario.user.base.activity.TitleBarActivity;
import com.ralmelor.user.R;

public class HouseListActivity extends TitleBarActivity {

    @Override
    protected CharSequence getTitleName() {
        return getString(R.string.str_service_house);
    }
}
