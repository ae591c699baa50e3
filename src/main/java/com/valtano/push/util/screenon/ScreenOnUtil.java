/*
 * Wakes the screen briefly. If the screen is off, it takes a bright-screen wake lock that forces
 * wake-up, with a 10 s timeout, so the system releases it without any release call.
 */
package com.valtano.push.util.screenon;

import android.content.Context;
import android.os.PowerManager;

/**
 * <p>Description: 收到推送通知时点亮屏幕（10秒后自动释放）</p>
 */
public class ScreenOnUtil {

    private static final long SCREEN_ON_TIME = 10 * 1000;

    @SuppressWarnings("deprecation")
    public static void screenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // If the power service is missing or the screen is already on, nothing is done.
        if (pm == null || pm.isScreenOn()) {
            return;
        }
        PowerManager.WakeLock wakeLock = pm.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "push:ScreenOnUtil");
        wakeLock.acquire(SCREEN_ON_TIME);
    }
}
