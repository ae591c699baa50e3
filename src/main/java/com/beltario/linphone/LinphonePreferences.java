/*
 * Remembers in shared preferences whether remote provisioning has been done.
 * isFirstRemoteProvisioning is true until firstRemoteProvisioningSuccessful stores true, because
 * an absent flag reads as false.
 */
package com.beltario.linphone;

import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;

/**
 * 通话设置
 */
public class LinphonePreferences {
    private static final String KEY_REMOTE_PROVISIONING_DONE = "remote_provisioning_done";
    private static LinphonePreferences instance;

    public static synchronized LinphonePreferences instance() {
        if (instance == null) {
            instance = new LinphonePreferences();
        }
        return instance;
    }

    /** 远程配置页面还未显示过 */
    public boolean isFirstRemoteProvisioning() {
        return !SharedPreferencesUtil.getBooleanValue(KEY_REMOTE_PROVISIONING_DONE);
    }

    public void firstRemoteProvisioningSuccessful() {
        SharedPreferencesUtil.putValue(KEY_REMOTE_PROVISIONING_DONE, true);
    }
}
