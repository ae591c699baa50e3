/*
 * Holds one LinphoneCore for the process, together with a door-unlock URL. LinphoneService creates
 * the manager in onCreate and drops it in onDestroy. getInstance and getLc create a new manager
 * when none exists, whereas getLcIfManagerNotDestroyedOrNull returns null in that case.
 */
package com.beltario.linphone;

import android.content.Context;

import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreFactory;

/**
 * 通话核心管理：由LinphoneService创建，保存开锁地址
 */
public class LinphoneManager {
    private static LinphoneManager instance;

    private final LinphoneCore mLc;
    /** 通话中开门请求的地址 */
    private String unLockUrl;

    private LinphoneManager() {
        mLc = LinphoneCoreFactory.instance().createLinphoneCore();
    }

    public static synchronized LinphoneManager createAndStart(Context context) {
        if (instance == null) {
            instance = new LinphoneManager();
        }
        return instance;
    }

    public static synchronized LinphoneManager getInstance() {
        return createAndStart(null);
    }

    public static synchronized void destroy() {
        // Only the reference is cleared, and the unlock URL stored on the old instance is lost
        // with it.
        instance = null;
    }

    public static LinphoneCore getLc() {
        return getInstance().mLc;
    }

    public static synchronized LinphoneCore getLcIfManagerNotDestroyedOrNull() {
        return instance == null ? null : instance.mLc;
    }

    public void setUnLockUrl(Context context, String url) {
        unLockUrl = url;
    }

    public String getUnLockUrl() {
        return unLockUrl;
    }
}
