/*
 * Base activity whose layout is only a title bar with a back button and a title. Subclasses supply
 * the title through getTitleName and add their content to ll_page, which is set in onCreate.
 */
package com.beltario.user.base.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmelor.user.R;

/**
 * 只有标题栏（返回、标题）的界面：页面内容不在本工程中的功能都从这里开始。
 */
public abstract class TitleBarActivity extends UserVolleyBaseActivity {

    /** 标题栏下面的页面 */
    protected LinearLayout ll_page;

    /** 页面标题 */
    protected abstract CharSequence getTitleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_bar);
        // ll_page is null until this point, so subclasses must call super.onCreate before adding
        // views to it.
        ll_page = (LinearLayout) findViewById(R.id.ll_page);
        ((TextView) findViewById(R.id.tv_title_name)).setText(getTitleName());
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitActivity();
            }
        });
    }
}
