package com.beltario.user.module.personal.mine.module.resetloginpw.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.beltario.user.base.activity.UserVolleyBaseActivity;
import com.ralmelor.user.R;

/**
 * 重置密码
 */
public class ResetPasswordActivity extends UserVolleyBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login_plain_page);
        ((TextView) findViewById(R.id.tv_title_name)).setText(R.string.str_reset_password);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
