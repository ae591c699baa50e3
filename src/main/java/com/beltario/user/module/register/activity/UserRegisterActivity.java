package com.beltario.user.module.register.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.beltario.user.base.activity.UserVolleyBaseActivity;
import com.ralmelor.user.R;

/**
 * 注册新用户
 */
public class UserRegisterActivity extends UserVolleyBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login_plain_page);
        ((TextView) findViewById(R.id.tv_title_name)).setText(R.string.str_register_new_user);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
