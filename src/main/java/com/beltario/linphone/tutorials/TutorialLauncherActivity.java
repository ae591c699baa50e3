/*
 * Activity that only sets a title bar with the tutorials title as its content, through
 * LinphoneUtils, and has no other behaviour.
 */
package com.beltario.linphone.tutorials;

import android.app.Activity;
import android.os.Bundle;

import com.beltario.linphone.LinphoneUtils;
import com.ralmelor.user.R;

/**
 * 教程页面
 */
public class TutorialLauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinphoneUtils.setTitleContentView(this, getString(R.string.str_linphone_tutorials));
    }
}
