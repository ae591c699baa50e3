/*
 * Title-bar page whose title comes from the "title" extra. Its body is one centred text view
 * telling the user the feature is not available.
 */
package com.beltario.user.common.function.notopen;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.beltario.user.base.activity.TitleBarActivity;
import com.ralmelor.user.R;

/**
 * 功能未开通：以"title"为标题，提示该功能尚未开通
 */
public class FunctionNotOpenedActivity extends TitleBarActivity {

    @Override
    protected CharSequence getTitleName() {
        return getIntent().getStringExtra("title");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first, because it inflates the layout and sets ll_page.
        super.onCreate(savedInstanceState);
        TextView tip = new TextView(this);
        tip.setGravity(Gravity.CENTER);
        // The top padding of 48 is in pixels, not dp.
        tip.setPadding(0, 48, 0, 0);
        tip.setText(R.string.str_function_not_opened);
        ll_page.addView(tip);
    }
}
