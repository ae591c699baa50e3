/*
 * Page for the incoming-call forbidden state: onCreate passes itself and that title string to
 * LinphoneUtils.setTitleContentView and sets no content of its own.
 */
package com.beltario.user.module.personal.incomingcall.activity;

import android.app.Activity;
import android.os.Bundle;

import com.beltario.linphone.LinphoneUtils;
import com.ralmelor.user.R;

/**
 * 来电助手禁呼状态页面
 */
public class IncomingCallForbadeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinphoneUtils.setTitleContentView(this, getString(R.string.str_incoming_call_forbade));
    }
}
