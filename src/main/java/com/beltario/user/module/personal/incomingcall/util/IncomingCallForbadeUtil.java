/*
 * Starts the call service if it is not ready, at most once until resetState clears the static
 * flag. The flag is set before the readiness test, so later calls return early even when that
 * first check found the service already running.
 */
package com.beltario.user.module.personal.incomingcall.util;

import android.content.Context;
import android.content.Intent;

import com.base.common.utils.log.LogSystemUtil;
import com.beltario.linphone.LinphoneService;

/**
 * 来电助手：检查音视频通话服务，没启动就重新启动（每个主页面只检查一次，页面销毁时重置）
 */
public class IncomingCallForbadeUtil {
    private static boolean isChecked = false;

    public static void checkLinphoneServiceIsReady(Context context) {
        if (isChecked) {
            return;
        }
        isChecked = true;
        if (!LinphoneService.isReady()) {
            LogSystemUtil.d("linphone service is not ready, start it");
            context.startService(new Intent(Intent.ACTION_MAIN).setClass(context, LinphoneService.class));
        }
    }

    public static void resetState() {
        isChecked = false;
    }
}
