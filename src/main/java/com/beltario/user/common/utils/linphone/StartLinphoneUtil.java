/*
 * Starts the VOIP service and a keep-alive service from a background thread, then waits for the
 * VOIP service to report ready. Once it is ready, it records on the service which activity should
 * open for an incoming call, and then gives the manager the online unlock address.
 * startLinphoneService is the entry point, linphoneServiceWait polls for readiness, and
 * onServiceReady picks the activity from resource flags. None of this runs if the service is
 * already ready when startLinphoneService is called.
 */
package com.beltario.user.common.utils.linphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.base.common.utils.log.LogSystemUtil;
import com.beltario.linphone.LinphoneManager;
import com.beltario.linphone.LinphonePreferences;
import com.beltario.linphone.LinphoneService;
import com.beltario.linphone.keeplive.service.BinderKeepLiveService;
import com.beltario.linphone.setup.RemoteProvisioningActivity;
import com.beltario.linphone.tutorials.TutorialLauncherActivity;
import com.beltario.user.config.UrlConstants;
import com.beltario.user.main.activity.MainActivity;
import com.ralmelor.user.R;

/**
 * 启动VOIP服务工具类
 */
public class StartLinphoneUtil {

    public static void startLinphoneService(final Activity activity) {
        // Runs on a new thread because linphoneServiceWait can block in its polling loop, which
        // must stay off the calling (UI) thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // When the service is already ready, the whole block is skipped: no activity is
                // registered and the unlock URL is not set again.
                if (!LinphoneService.isReady()) {
                    activity.startService(new Intent().setAction(Intent.ACTION_MAIN).setClass(activity, LinphoneService.class));
                    activity.startService(new Intent().setAction(Intent.ACTION_MAIN).setClass(activity, BinderKeepLiveService.class));

                    // startService only queues the start, so readiness is usually still false here
                    // and the code falls into the polling wait.
                    if (LinphoneService.isReady()) {
                        onServiceReady(activity);
                    } else {
                        // We need to wait for it to be ready
                        linphoneServiceWait(activity);
                    }

                    // Reached only after the service is ready, because the wait above blocks this
                    // thread; the address is the server URL, a colon, the port, then the fixed
                    // unlock path.
                    StringBuffer sb = new StringBuffer();
                    sb.append(UrlConstants.getBcpServerUrl());
                    sb.append(":");
                    sb.append(UrlConstants.getBcpServerPort());
                    sb.append("/mobileInterface/sip/unlock/onlineUnLock");
                    LinphoneManager.getInstance().setUnLockUrl(activity, sb.toString());
                }
            }
        }).start();
    }

    private static void linphoneServiceWait(Context context) {
        LogSystemUtil.d("sleep 30!");
        // Polls every 30 ms with no time limit, so the loop ends only when the service reports
        // ready or the thread is interrupted.
        while (!LinphoneService.isReady()) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                LogSystemUtil.e("sleep 30 RuntimeException!");
                // The rethrown unchecked exception ends the background thread, so neither
                // onServiceReady nor the unlock URL step runs.
                throw new RuntimeException("waiting thread sleep() has been interrupted");
            }
        }
        LogSystemUtil.d("sleep over!");
        onServiceReady(context);
    }

    protected static void onServiceReady(Context context) {
        final Class<? extends Activity> classToStart;
        // Priority order: the tutorial flag wins; otherwise the remote provisioning screen is
        // chosen only when both its flag is set and this is the first provisioning; otherwise
        // MainActivity.
        if (context.getResources().getBoolean(R.bool.show_tutorials_instead_of_app)) {
            classToStart = TutorialLauncherActivity.class;
        } else {
            if (context.getResources().getBoolean(R.bool.display_sms_remote_provisioning_activity) && LinphonePreferences.instance().isFirstRemoteProvisioning()) {
                classToStart = RemoteProvisioningActivity.class;
            } else {
                classToStart = MainActivity.class;
            }
        }
        // Uses the running service instance, so this must only be called after
        // LinphoneService.isReady() is true.
        LinphoneService.instance().setActivityToLaunchOnIncomingReceived(classToStart);
    }
}
