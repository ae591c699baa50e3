/*
 * Gives the bill history screen its title from a string resource; layout and behaviour come from
 * TitleBarActivity.
 */
package com.beltario.user.module.property.bill.activity;

import com.beltario.user.base.activity.TitleBarActivity;
import com.ralmelor.user.R;

/**
 * 账单历史
 */
public class BillHistrotyActivity extends TitleBarActivity {

    @Override
    protected CharSequence getTitleName() {
        return getString(R.string.str_bill_history);
    }
}
