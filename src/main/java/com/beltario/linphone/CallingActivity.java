/*
 * Screen shown while a call is being placed; it holds only the shared title layout, with the
 * calling title and a back button.
 */
package com.beltario.linphone;

import android.app.Activity;
import android.os.Bundle;

import com.ralmelor.user.R;

/**
 * 呼叫中页面
 */
public class CallingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinphoneUtils.setTitleContentView(this, getString(R.string.str_linphone_calling));
    }
}
