/*
 * Shows a title bar with the remote provisioning title. Each time it is created, it records in
 * LinphonePreferences that the first remote provisioning succeeded.
 */
package com.beltario.linphone.setup;

import android.app.Activity;
import android.os.Bundle;

import com.beltario.linphone.LinphonePreferences;
import com.beltario.linphone.LinphoneUtils;
import com.ralmelor.user.R;

/**
 * 远程配置页面（首次显示后不再作为来电页面）
 */
public class RemoteProvisioningActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinphoneUtils.setTitleContentView(this, getString(R.string.str_linphone_remote_provisioning));
        // This runs on every creation, not only the first, so reopening the page marks
        // provisioning as done again.
        LinphonePreferences.instance().firstRemoteProvisioningSuccessful();
    }
}
