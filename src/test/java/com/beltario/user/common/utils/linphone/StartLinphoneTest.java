package com.beltario.user.common.utils.linphone;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.beltario.linphone.LinphoneManager;
import com.beltario.linphone.LinphoneService;
import com.beltario.linphone.keeplive.service.BinderKeepLiveService;
import com.beltario.user.config.UrlConstants;
import com.beltario.user.keeplive.KeepLiveService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class StartLinphoneTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<LinphoneService> service;
    private String unlockUrl;

    @Before
    public void setUp() {
        UrlConstants.serverType = UrlConstants.TYPE_PERSONAL_DEVELOPMENT_ENVIRONMENT;
        UrlConstants.perDevelopBcpServerUrl = "http://127.0.0.1";
        UrlConstants.perDevelopBcpServerPort = 8181;
        // The expected unlock URL is the bcp address and port set above, followed by
        // /mobileInterface/sip/unlock/onlineUnLock.
        unlockUrl = "http://127.0.0.1:8181/mobileInterface/sip/unlock/onlineUnLock";
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
    }

    /** Splash/MainActivity start the SIP service; once it is up, the unlock URL is set. */
    @Test
    public void startLinphoneServiceBringsServiceUpAndSetsUnlockUrl() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StartLinphoneUtil.startLinphoneService(activity);
        // Both the SIP service and BinderKeepLiveService must be started; their order is not
        // checked.
        List<String> started = startedServices(activity, 2);
        assertTrue(started.contains(LinphoneService.class.getName()));
        assertTrue(started.contains(BinderKeepLiveService.class.getName()));

        // Creating the service the way the system would is what leads the manager to set its
        // unlock URL.
        service = Robolectric.buildService(LinphoneService.class).create();
        assertTrue(poll(() -> unlockUrl.equals(LinphoneManager.getInstance().getUnLockUrl())));

        // already running: nothing is started again
        StartLinphoneUtil.startLinphoneService(activity);
        // This poll waits the full 2 s for a start that must never come, so the assertion passes
        // only when poll times out.
        assertFalse(poll(() -> shadowOf(activity).getNextStartedService() != null));
    }

    /** The keep-alive job restarts the SIP service only when the app process is not working, then finishes without reschedule. */
    @Test
    public void keepLiveJobRestartsServiceWhenAppIsNotWorking() {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Describes one running process with the app's package name and pid 1; its importance
        // decides whether the job treats the app as working.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[]{app.getPackageName()});
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        processes.add(info);
        shadowOf(am).setProcesses(processes);

        KeepLiveService job = Robolectric.buildService(KeepLiveService.class).create().get();
        // onStartJob returns true, which means the job's work continues after the call; idling the
        // main looper lets it finish.
        assertTrue(job.onStartJob(null));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // With the app in the foreground, the job finishes, asks for no reschedule and starts
        // nothing.
        assertTrue(shadowOf(job).getIsJobFinished());
        assertFalse(shadowOf(job).getIsRescheduleNeeded());
        assertNull(shadowOf(app).getNextStartedService());

        // With importance IMPORTANCE_SERVICE, the next run is expected to restart the SIP service.
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
        job.onStartJob(null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // That start comes from the SIP start thread, so it is polled for rather than read once.
        assertTrue(poll(() -> {
            Intent intent = shadowOf(app).getNextStartedService();
            return intent != null && LinphoneService.class.getName().equals(intent.getComponent().getClassName());
        }));
        service = Robolectric.buildService(LinphoneService.class).create();
        assertTrue(poll(() -> unlockUrl.equals(LinphoneManager.getInstance().getUnLockUrl())));
    }

    /**
     * Collects every started-service intent into names until at least count are seen or 2 s pass.
     * The list is returned even if fewer arrived, and the caller's contains checks then fail.
     */
    private static List<String> startedServices(Activity activity, int count) {
        List<String> names = new ArrayList<>();
        poll(() -> {
            Intent intent;
            while ((intent = shadowOf(activity).getNextStartedService()) != null) {
                names.add(intent.getComponent().getClassName());
            }
            return names.size() >= count;
        });
        return names;
    }

    /** Waits up to 2 s for work on the SIP start thread. */
    private static boolean poll(BooleanSupplier condition) {
        // The condition is checked before each 20 ms sleep, and an interrupt counts the same as a
        // timeout.
        long end = System.currentTimeMillis() + 2000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }
}
