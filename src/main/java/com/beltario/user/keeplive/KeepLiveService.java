/*
 * A scheduled job that checks whether this app's package appears among running foreground or
 * background processes and, if it does not, starts the Linphone service on a separate worker.
 * onStartJob records the ActivityManager and posts a message; the handler callback does the check
 * and ends the job at once. The worker starts LinphoneService, waits up to about six seconds for
 * it to report ready, then picks the activity to launch on incoming calls and sets an unlock URL
 * built from UrlConstants.
 */
package com.beltario.user.keeplive;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.base.common.utils.log.LogSystemUtil;
import com.beltario.linphone.LinphoneManager;
import com.beltario.linphone.LinphonePreferences;
import com.beltario.linphone.LinphoneService;
import com.beltario.linphone.setup.RemoteProvisioningActivity;
import com.beltario.linphone.tutorials.TutorialLauncherActivity;
import com.beltario.user.common.utils.applicationInfo.ApplicationInfoUtil;
import com.beltario.user.common.utils.thread.KeepLiveSingleThread;
import com.beltario.user.config.UrlConstants;
import com.beltario.user.main.activity.MainActivity;
import com.ralmelor.user.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 任务执行时检查应用是否在运行，未运行时重新启动Linphone服务
 */

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class KeepLiveService extends JobService {
    private ActivityManager mActivityManager;
    /**
     * The Handler binds to the looper of the thread that creates the service, so the check runs
     * there, while the start is handed to KeepLiveSingleThread because it may sleep.
     */
    private Handler mJobHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (!isAppWorking()) {
                KeepLiveSingleThread.getInstant().execute(new Runnable() {
                    @Override
                    public void run() {
                        startLinPhoneService();
                    }
                });

            }
            // Ends the job right after dispatching, without waiting for the background start;
            // false asks the scheduler not to reschedule.
            jobFinished((JobParameters) msg.obj, false);
            return true;
        }
    });

    @Override
    public boolean onStartJob(JobParameters params) {
        // Must be set before the message is handled, since getActivePackages reads it.
        mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        mJobHandler.sendMessage(Message.obtain(mJobHandler, 1, params));
        // True tells the scheduler the work continues until jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Drops a still-queued check so a stopped job starts nothing; false means no reschedule.
        mJobHandler.removeMessages(1);
        return false;
    }

    private boolean isAppWorking() {
        String[] activePackages;
        activePackages = getActivePackages();
        if (activePackages != null) {
            for (String activePackage : activePackages) {

                // Compares against this app's own package name.
                if (activePackage.equals(ApplicationInfoUtil.getPackageName(this))) {
                    return true;
                }
            }
        }
        return false;
    }

    private String[] getActivePackages() {
        final Set<String> activePackages = new HashSet<String>();
        final List<ActivityManager.RunningAppProcessInfo> processInfos = mActivityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
            // Processes with other importance levels, such as a running service, don't count as
            // active.
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    || processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                // The set removes packages shared by several processes.
                activePackages.addAll(Arrays.asList(processInfo.pkgList));
            }
        }
        return activePackages.toArray(new String[activePackages.size()]);
    }

    /**
     * 启动Linphone service
     */
    private void startLinPhoneService() {

        // Does nothing when the service already reports ready.
        if (!LinphoneService.isReady()) {

            Intent intent = new Intent(Intent.ACTION_MAIN).setClass(this, LinphoneService.class);
            startService(intent);
            // The ready flag may already be set just after startService; otherwise it is polled.
            if (LinphoneService.isReady()) {
                onServiceReady();
            } else {
                linphoneServiceWait();
            }

            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(UrlConstants.getBcpServerUrl());
            stringBuffer.append(":");
            stringBuffer.append(UrlConstants.getBcpServerPort());
            stringBuffer.append("/mobileInterface/sip/unlock/onlineUnLock");

            // Runs after the wait whether or not the service became ready.
            LinphoneManager.getInstance().setUnLockUrl(this, stringBuffer.toString());
        }
    }

    /**
     * 等待Linphone的service就绪
     */
    private void linphoneServiceWait() {
        // Up to 20 polls of 300 ms, about 6 s; if the service never becomes ready, onServiceReady
        // is not called.
        int i = 0;
        while (i < 20) {
            if (!LinphoneService.isReady()) {
                try {
                    LogSystemUtil.d("sleep 300!");
                    Thread.sleep(300);
                    i++;
                } catch (InterruptedException e) {
                    LogSystemUtil.e("sleep 300 RuntimeException!");
                    // An interrupt during the wait is rethrown unchecked on the worker thread,
                    // ending this start attempt.
                    throw new RuntimeException("waiting thread sleep() has been interrupted");
                }
            } else {
                onServiceReady();
                break;
            }

        }

        LogSystemUtil.d("sleep over!");
    }

    protected void onServiceReady() {
        final Class<? extends Activity> classToStart;
        // Checked in order: the tutorials flag wins, then the SMS provisioning flag when remote
        // provisioning is still on its first run, else MainActivity.
        if (getResources().getBoolean(R.bool.show_tutorials_instead_of_app)) {
            classToStart = TutorialLauncherActivity.class;
        } else if (getResources().getBoolean(R.bool.display_sms_remote_provisioning_activity) && LinphonePreferences.instance().isFirstRemoteProvisioning()) {
            classToStart = RemoteProvisioningActivity.class;
        } else {
            classToStart = MainActivity.class;
        }
        LinphoneService.instance().setActivityToLaunchOnIncomingReceived(classToStart);
    }

}
