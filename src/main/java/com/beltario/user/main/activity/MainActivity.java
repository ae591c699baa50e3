/*
 * Hosts the app's bottom-tab screen: service home, shop, mine and entrance-guard fragments share
 * one container, plus a hidden communication tab, and they are switched by hiding every cached
 * fragment and showing or adding one. onCreate finds the views, starts UpdateAppService, and may
 * log in with a stored token on a worker thread; the response reaches the main-thread handler,
 * which copies profile fields into shared preferences and calls refresh(). onStart, onResume and
 * the tab clicks then drive initData, which posts to the server and stores the community code and
 * OSS info. The activity also bridges the SIP layer by opening call and chat screens, feeding
 * phone rotation to the core and saving sent chat messages. When another app can't be launched, it
 * downloads an APK and opens the installer once DownloadManager reports completion.
 */
package com.beltario.user.main.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.common.utils.image.PictureHelper;
import com.base.common.utils.log.LogSystemUtil;
import com.base.common.utils.screen.ScreenUtil;
import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.base.common.utils.string.StringUtil;
import com.base.common.utils.toast.ToastUtils;
import com.base.common.utils.umeng.UmengUtils;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.beltario.linphone.CallingActivity;
import com.beltario.linphone.ChatActivity;
import com.beltario.linphone.ChatStorage;
import com.beltario.linphone.InCallActivity;
import com.beltario.linphone.LinphoneManager;
import com.beltario.linphone.LinphoneService;
import com.beltario.linphone.LinphoneUtils;
import com.beltario.linphone.communication.fragment.CommunicationFragment;
import com.beltario.user.base.activity.UserVolleyBaseActivity;
import com.beltario.user.common.adapter.GridViewAdapter;
import com.beltario.user.common.function.jump.JumpActivityManager;
import com.beltario.user.common.function.permission.manage.ImportantPermissionTipManage;
import com.beltario.user.common.mulpackage.MulPackageConstants;
import com.beltario.user.common.utils.QuitUtil;
import com.beltario.user.common.utils.apk.ApkDownLoad;
import com.beltario.user.common.utils.deviceid.DeviceID;
import com.beltario.user.common.utils.json.JSONObjectUtil;
import com.beltario.user.common.utils.linphone.StartLinphoneUtil;
import com.beltario.user.common.utils.thread.SingleThread;
import com.beltario.user.config.UrlConstants;
import com.beltario.user.keeplive.KeepLiveService;
import com.beltario.user.main.fragment.EntranceGuardFragment;
import com.beltario.user.main.fragment.ServiceHomeFragment;
import com.beltario.user.main.fragment.ShopMainFragment;
import com.beltario.user.module.park.parkmonthcard.activity.ParkMonthCardChargeListActivity;
import com.beltario.user.module.personal.incomingcall.util.IncomingCallForbadeUtil;
import com.beltario.user.module.personal.mine.fragment.MineFragment;
import com.beltario.user.module.property.notice.activity.MessageCenterActivity;
import com.beltario.user.service.UpdateAppService;
import com.beltario.volleybase.base.VolleyBaseActivity;
import com.beltario.volleybase.newbase.NewVolleyBaseActivity;
import com.ralmelor.user.R;
import com.valtano.alibaba.oss.OSSUploadPicManager;
import com.valtano.push.manage.MyPushManage;
import com.valtano.push.module.meizu.util.EventBusUtil;
import com.valtano.push.statics.PushInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreFactory;

public class MainActivity extends UserVolleyBaseActivity {

    public int FragmentId = 1;
    public String currentFragmentTag = null;
    public int currentid;
    private Notification mNotification;
    /**
     * Handler message codes. TAG_LOAD_THEFIRSTTIME carries the login response text.
     * TAG_NETWORK_TIMEOUT is sent 10 s late after an empty response or an exception.
     * TAG_LOAD_USERTYPE carries a JSON response with a result and a data array. All three share
     * one switch with the upgrade codes 3 to 5, so their values must stay distinct from those.
     */
    private final int TAG_LOAD_THEFIRSTTIME = 6;
    private final int TAG_LOAD_USERTYPE = 7;
    private final int TAG_NETWORK_TIMEOUT = 8;


    private int nearByClickNums = 0;
    /**
     * Filled from the "from_where" intent extra. While it is non-empty, onStart switches to the
     * service home tab and then clears it.
     */
    private String fromWhere = "";
    /**
     * True when no push token existed at creation. The token listener then runs initData once and
     * clears the flag, so later token callbacks don't repeat the request.
     */
    private boolean isPushTokenNull = false;
    /**
     * 是否检查免打扰状态
     */
    private boolean isGetIncomingForBadeData = true;
    private boolean isGetIncomingForBadeDataFirstly = true;
    /**
     * 用来标志是否在启动页成功的启动了sip
     */
    private boolean isStartLinphoneInSplashActivity = false;

    /**
     * 底部菜单5个Table及其文字
     */
    private LinearLayout ll_contants_iv;
    private LinearLayout ll_contants_tv;
    private LinearLayout ll_entrance_guard_iv;
    private LinearLayout ll_entrance_guard_tv;
    private LinearLayout ll_service_iv;
    private LinearLayout ll_shop_iv;
    private LinearLayout ll_service_tv;
    private LinearLayout ll_shop_tv;
    private LinearLayout ll_mine_iv;
    private LinearLayout ll_setting_tv;
    /**
     * Upgrade message codes. FORCEDUPGRADD and HAS_NEW both open the upgrade dialog, and the
     * forced one hides the ignore and later buttons; NO_NEW stops UpdateAppService.
     */
    private final int HAS_NEW = 3;
    private final int NO_NEW = 4;
    private final int FORCEDUPGRADD = 5;
    boolean ismoved = false;
    /**
     * Time of the last back press that only showed the toast. A second press within 2000 ms of it
     * quits.
     */
    private long exitTime = 0;
    private long firstMillis = 0;
    /**
     * 600 ms window used twice: to gate the one-time setup in initUpdateAppService against
     * firstMillis, and to throttle full refreshes in onResume against onresumeMillis.
     */
    private long timeLong = 600;
    /**
     * Uptime of the last full refresh started from onResume. It is only updated on that path, so
     * cache-only refreshes don't move it.
     */
    private long onresumeMillis = 0;
    /**
     * Set by onStart after it has already loaded the service home tab, so that the following
     * onResume skips a duplicate refresh. showFragment(4) clears it when the fragment isn't added
     * yet, and onResume then does the refresh itself.
     */
    private boolean isInitData = false;
    /**
     * Makes notice() act once per intent. onCreate and onNewIntent reset it.
     */
    private boolean isHandleNotice = false;
    private Bundle bundle;
    /**
     * Request codes for startActivityForResult on the call screens and the chat screen.
     */
    public static final int CALL_ACTIVITY = 19;
    public static final int CHAT_ACTIVITY = 21;

    /**
     * Fragment most recently chosen by showFragment. refresh() checks its type to decide which tab
     * to reload.
     */
    public Fragment fragment;
    private CommunicationFragment communicationFragment;//通讯录fragment
    private MineFragment mineFragment;//我的fragment
    private ServiceHomeFragment serviceHomeFragment;//服务头fragment
    private ShopMainFragment shopMainFragment;//商城主页面
    private EntranceGuardFragment entranceGuardFragment;//电子门卡页面

    private OrientationEventListener mOrientationHelper;
    /**
     * Last quantized phone angle (0, 90, 180 or 270). It starts at -1 so that the first sensor
     * reading is always applied.
     */
    private int mAlwaysChangingPhoneAngle = -1;
    /**
     * Static reference assigned in onCreate. Other code reads it through instance() and
     * isInstanciated().
     */
    public static MainActivity instance;

    private TextView tv_service;
    private TextView tv_shop;

    /**
     * True once any MainActivity has run onCreate.
     */
    public static final boolean isInstanciated() {
        return instance != null;
    }

    /**
     * Returns the static reference. Before onCreate it logs a warning and still returns null, so
     * callers must check.
     */
    public static final MainActivity instance() {
        if (instance == null) {
            LogSystemUtil.w("MainActivity not instantiated yet");
        }
        return instance;
    }

    /**
     * Order matters here. The window feature is requested before super.onCreate and
     * setContentView, and initUpdateAppService (which binds the tab views through findViews) runs
     * before onStart, because onStart reads the tab selection states.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android rejects requestWindowFeature once content has been added, so this must come
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applicationintroduce);
        instance = this;
        isHandleNotice = false;
        mHandler = new Handler();
        initUpdateAppService();
        startKeepLivingService();
        // The "start" extra tells onResume to skip the SIP service check for the first resume
        // only.
        isStartLinphoneInSplashActivity = getIntent().getBooleanExtra("start", false);

    }

    /**
     * Registers for EventBus events until onStop. Java evaluates && before ||, so the service home
     * tab is forced when none of the shop, mine or entrance-guard tabs is selected, or when
     * fromWhere is non-empty. For example, returning from another screen with the shop tab
     * selected and no from_where keeps the shop tab.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EventBusUtil.register(this);
        if (!ll_shop_iv.isSelected() && !ll_mine_iv.isSelected() && !ll_entrance_guard_iv.isSelected() || StringUtil.isNotEmpty(fromWhere)) {
            // Marked before showFragment(4), because case 4 clears the flag when the fragment is
            // not yet added and onResume must then refresh.
            isInitData = true;
            fromWhere = "";
            setServiceHomeClicked();
            showFragment(4);
        }
    }


    /**
     * Receives push RegisterStatus events on the main thread while registered between onStart and
     * onStop, and only logs them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RegisterStatus event) {
        Log.i("MainActivity", " event.toString() = " + event.toString());

    }

    /**
     * A full refresh happens only when more than 600 ms of uptime have passed since the last one.
     * For example, with the last refresh at 100000 ms, a resume at 100400 ms only refreshes the
     * home from cache, while one at 100700 ms also calls refresh(), unless onStart has just loaded
     * data.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isGetIncomingForBadeData = true;
        JumpActivityManager.jumpActivityByUriData(this);
        long nowMillis = SystemClock.uptimeMillis();
        if ((nowMillis - onresumeMillis) > timeLong) {
            if (serviceHomeFragment != null) {
                serviceHomeFragment.refreshHomeByCache();
            }
            if (isInitData) {
                isInitData = false;
                // This early return also skips the SIP check below and leaves
                // isStartLinphoneInSplashActivity as it is for the next resume.
                return;
            } else {
                onresumeMillis = nowMillis;
                refresh();

            }


        } else {
            if (serviceHomeFragment != null) {
                serviceHomeFragment.refreshHomeByCache();
            }
        }
        /**
         * isStartLinphoneInSplashActivity主要代表在启动页面启动过sip
         */
        if (!isStartLinphoneInSplashActivity) {
            //检查linphone是否启动了，没启动就重新启动
            IncomingCallForbadeUtil.checkLinphoneServiceIsReady(this);
            // Runs only when the splash screen did not start SIP. The flag is cleared right after,
            // so every later resume performs the check and start.
            StartLinphoneUtil.startLinphoneService(this);
        }
        isStartLinphoneInSplashActivity = false;
    }

    /**
     * Results for request codes 10004 and 1003 go to each existing fragment other than the
     * communication one, and the activity's own handler is not called for them. Any other code
     * goes only to super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 10004 || requestCode == 1003) {
            Fragment[] list_fragment = {entranceGuardFragment, serviceHomeFragment, shopMainFragment, mineFragment};
            for (Fragment fragment : list_fragment) {
                if (fragment != null) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Checks the launch intent for a notification target whenever the window gains focus. The
     * isHandleNotice guard keeps repeated focus changes from relaunching screens.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) notice();
    }

    /**
     * Picks a screen from the intent extras. "tongzhi" equal to "1" wins first and opens the
     * message center. An infoType of "10" or "12" opens the parking month-card charge list. Any
     * other non-empty infoType except "9" also opens the message center. "9" or an empty infoType
     * opens nothing.
     */
    private void notice() {
        if (isHandleNotice) return;
        isHandleNotice = true;
        Intent intent = getIntent();
        String infoType = intent.getStringExtra("infoType");

        if ("1".equals(intent.getStringExtra("tongzhi"))) {//通知公告
            startActivity(new Intent().setClass(this, MessageCenterActivity.class));
        } else if (("10".equals(infoType) || "12".equals(infoType))) {//停车月卡费用消息
            startActivity(new Intent().setClass(this, ParkMonthCardChargeListActivity.class));
        } else if (!"9".equals(infoType) && StringUtil.isNotEmpty(infoType)) {
            startActivity(new Intent().setClass(this, MessageCenterActivity.class));
        }
    }

    /**
     * Records whether a push token exists and registers a listener that runs initData when one
     * arrives. Then, once per 600 ms window, it binds the views, starts UpdateAppService, and
     * either logs in with the stored token or registers push. After that it routes chat or call
     * notification extras. firstMillis starts at 0, so the first call passes the window check
     * unless uptime is under 600 ms.
     */
    private void initUpdateAppService() {
        if (StringUtil.isEmpty(PushInfo.getMobileToken())) isPushTokenNull = true;
        else isPushTokenNull = false;
        PushInfo pushInfo = new PushInfo();
        pushInfo.setPushTokenSuccessListener(new PushInfo.PushTokenSuccessListener() {
            @Override
            public void onSuccess() {
                // The token callback is moved to the UI thread because initData issues a request
                // and touches fragments and the flag.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isPushTokenNull) {
                            isPushTokenNull = false;
                            initData();
                        }
                    }
                });

            }
        });
        LogSystemUtil.d("UpdateAppService begin!");
        long nowMillis = SystemClock.uptimeMillis();
        if (nowMillis - firstMillis > timeLong) {
            findViews();

            firstMillis = nowMillis;
            UpdateAppService.startSevice(this);
            // No stored userId means the user is not logged in. Login is retried with the stored
            // key_tone only when that token is non-empty; otherwise nothing is sent.
            if (SharedPreferencesUtil.getValue("userId") == null || SharedPreferencesUtil.getValue("userId").equals("")) {
                if (SharedPreferencesUtil.getValue("key_tone") != null && !SharedPreferencesUtil.getValue("key_tone").equals("")) {
                    initLoginData();
                }
            } else {
                MyPushManage.register(mContext);
            }


            Bundle extras = getIntent().getExtras();

            // A chat notification clears the message notification before opening the conversation
            // for the given SIP URI.
            if (extras != null && extras.getBoolean("GoToChat", false)) {
                //显示当前的对话，并使通知数字为0
                LinphoneService.instance().removeMessageNotification();
                displayChat(extras.getString("ChatContactSipUri"));
            } else if (extras != null && extras.getBoolean("Notification", false) && LinphoneManager.getLc().getCallsNb() > 0) {
                LinphoneCall call = LinphoneManager.getLc().getCalls()[0];
                if (call.getCurrentParamsCopy().getVideoEnabled()) {
                    startVideoActivity(call);
                } else {
                    startIncallActivity(call);
                }
            }


            if (extras != null) {
                // Kept for onStart, which forces the service tab and clears the value.
                fromWhere = extras.getString("from_where");
            }
        }
    }

    /**
     * Only on API 21 and 22 does this schedule a periodic job, with id 1, that targets
     * KeepLiveService every 3000 ms. Scheduling again with the same id replaces the existing job
     * rather than adding a second one. Other API levels schedule nothing here.
     */
    private void startKeepLivingService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            final JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            new Thread() {
                @Override
                public void run() {
                    // 用 Job Scheduler 定期去拉起后台service
                    JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName(getPackageName(),
                            KeepLiveService.class.getName()));

                    //设置JobService唤醒周期,3秒。
                    builder.setPeriodic(3*1000);
                    jobScheduler.schedule(builder.build());
                }
            }.start();
        }
    }

    /**
     * Shows the first-use guide overlay, only for usertype "0". The guide is skipped when the
     * stored guide phone equals registerMobile and notNeedGuide is true. Otherwise it is shown,
     * and both values are stored so that the same phone skips it next time, while a different
     * phone sees it again.
     */
    private void showGuide(int x, int y, int width, int height) {
        if (!Integer.toString(0).equals(SharedPreferencesUtil.getValue("usertype"))) {
            return;
        }
        String getPhoneNum = SharedPreferencesUtil.getValue("registerMobile");
        String userPhone = SharedPreferencesUtil.getValue("showGuidePhoneNum");
        boolean isNeedGuide = false;
        // isNeedGuide holds the stored notNeedGuide flag, so true here means hide the overlay.
        if (userPhone != null && getPhoneNum.equals(userPhone)) {
            isNeedGuide = SharedPreferencesUtil.getBooleanValue("notNeedGuide");
        }
        final RelativeLayout guideLayout = (RelativeLayout) findViewById(R.id.ll_guide);
        guideLayout.setVisibility(isNeedGuide ? View.GONE : View.VISIBLE);
        if (isNeedGuide) return;
        SharedPreferencesUtil.putValue("notNeedGuide", true);//引导界面标记
        SharedPreferencesUtil.putValue("showGuidePhoneNum", getPhoneNum);
        int statusBarHeight = ScreenUtil.getStatusBarHeight(mContext);
        ImageView guideImage = (ImageView) findViewById(R.id.iv_guide);
        ImageView guideAuthIcon = (ImageView) findViewById(R.id.iv_guide_auth_icon);
        LinearLayout ll_guide_auth = (LinearLayout) findViewById(R.id.ll_guide_auth);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        guideAuthIcon.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        // 控制引导认证位置
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The auth panel's top margin subtracts the status bar height, while the guide image does
        // not. For example, with y = 400 and a 60 px status bar, the panel sits 340 px down and
        // the image 400 px down.
        layoutParams.setMargins(x, y - statusBarHeight, 0, 0);
        ll_guide_auth.setLayoutParams(layoutParams);
        // 控制引导界面图片位置
        params.setMargins(x, y, 0, 0);
        guideImage.setLayoutParams(params);
        // Tapping anywhere on the overlay hides it. The stored flags were already written, so it
        // won't come back for this phone.
        guideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideLayout.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Opens InCallActivity in video mode. Only the VideoEnabled flag is passed, and the
     * orientation sensor is started so rotation reaches the core while the call screen is up.
     */
    public void startVideoActivity(LinphoneCall call) {
        Intent intent = new Intent(this, InCallActivity.class);
        intent.putExtra("VideoEnabled", true);
        startOrientationSensor();
        startActivityForResult(intent, CALL_ACTIVITY);
    }

    /**
     * Same as startVideoActivity, but with VideoEnabled false.
     */
    public void startIncallActivity(LinphoneCall call) {
        Intent intent = new Intent(this, InCallActivity.class);
        intent.putExtra("VideoEnabled", false);
        startOrientationSensor();
        startActivityForResult(intent, CALL_ACTIVITY);
    }

    /**
     * Opens CallingActivity with no extras and shares the CALL_ACTIVITY request code with the
     * in-call screens.
     */
    public void startCallingActivity(LinphoneCall call) {
        Intent intent = new Intent(this, CallingActivity.class);
        startOrientationSensor();
        startActivityForResult(intent, CALL_ACTIVITY);
    }

    /**
     * Creates the listener once and enables it on every call. onDestroy disables it and drops it.
     */
    private synchronized void startOrientationSensor() {
        if (mOrientationHelper == null) {
            mOrientationHelper = new LocalOrientationEventListener(this);
        }
        mOrientationHelper.enable();
    }

    /**
     * Inflates the custom toast layout, sets the message, centres it on screen and shows it for
     * the given duration.
     */
    public void displayCustomToast(String message, int duration) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.linphone_toast, (ViewGroup) findViewById(R.id.toastRoot));

        TextView toastText = ((TextView) layout.findViewById(R.id.toastMessage));
        toastText.setText(message);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Turns raw sensor degrees into four buckets and pushes the matching rotation to the SIP core
     * only when the bucket changes.
     */
    private class LocalOrientationEventListener extends OrientationEventListener {
        public LocalOrientationEventListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int o) {
            if (o == OrientationEventListener.ORIENTATION_UNKNOWN) {
                return;
            }

            // Below 45 or above 315 gives 0, 45–134 gives 90, 135–224 gives 180, and 225–315 keeps
            // 270. For example, o = 100 gives 90.
            int degrees = 270;
            if (o < 45 || o > 315)
                degrees = 0;
            else if (o < 135)
                degrees = 90;
            else if (o < 225)
                degrees = 180;

            if (mAlwaysChangingPhoneAngle == degrees)
                return;
            mAlwaysChangingPhoneAngle = degrees;
            LogSystemUtil.d("Phone orientation changed to " + degrees);

            // The device rotation is the inverse angle, with 0 kept as 0 by the modulo. For
            // example, 90 gives 270 and 0 gives 0.
            int rotation = (360 - degrees) % 360;
            LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
            if (lc != null) {
                lc.setDeviceRotation(rotation);
                LinphoneCall currentCall = lc.getCurrentCall();
                if (currentCall != null) {
                    if (currentCall.cameraEnabled()) {
                        if (currentCall.getCurrentParamsCopy().getVideoEnabled()) {
                            // The current call is updated only when its camera is on and video is
                            // enabled, so that the peer receives the new rotation. Audio calls are
                            // left alone.
                            lc.updateCall(currentCall, null);
                        }
                    }
                }
            }
        }
    }


    /**
     * A result code of 13 that comes with data switches to the shop tab. The selection flags are
     * set before showFragment(1), because the tab listeners read them later.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 13 && data != null) {
            ll_contants_iv.setSelected(false);
            ll_service_iv.setSelected(false);
            ll_shop_iv.setSelected(true);
            ll_mine_iv.setSelected(false);
            ll_entrance_guard_iv.setSelected(false);
            showFragment(1);

        }

    }


    /**
     * Binds the bottom bar. Each tab's click listener shows its fragment and logs an analytics key
     * only when that tab wasn't already selected, so tapping the current tab does not reload it.
     * It then marks that tab as the only selected one. The selected flags also serve as the
     * current-tab state read by onStart.
     */
    public void findViews() {
        ll_contants_iv = (LinearLayout) findViewById(R.id.ll_contants_iv);
        ll_contants_tv = (LinearLayout) findViewById(R.id.ll_contants_tv);
        ll_entrance_guard_iv = (LinearLayout) findViewById(R.id.ll_entrance_guard_iv);
        ll_entrance_guard_tv = (LinearLayout) findViewById(R.id.ll_entrance_guard_tv);
        ll_service_iv = (LinearLayout) findViewById(R.id.ll_service_iv);
        ll_service_tv = (LinearLayout) findViewById(R.id.ll_service_tv);
        tv_service = (TextView) findViewById(R.id.tv_service);
        ll_shop_iv = (LinearLayout) findViewById(R.id.ll_shop_iv);
        ll_shop_tv = (LinearLayout) findViewById(R.id.ll_shop_tv);
        tv_shop = (TextView) findViewById(R.id.tv_shop);
        // The "mine" tab is bound to the ll_setting_iv view.
        ll_mine_iv = (LinearLayout) findViewById(R.id.ll_setting_iv);
        ll_setting_tv = (LinearLayout) findViewById(R.id.ll_setting_tv);
        ll_contants_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ll_contants_iv.isSelected()) showFragment(2);
                ll_contants_iv.setSelected(true);
                ll_service_iv.setSelected(false);
                ll_shop_iv.setSelected(false);
                ll_mine_iv.setSelected(false);


            }
        });
        ll_entrance_guard_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ll_entrance_guard_iv.isSelected()) {
                    UmengUtils.setMobclickAgentKey(mContext, "entranceGuard");
                    showFragment(6);
                }
                ll_contants_iv.setSelected(false);
                ll_service_iv.setSelected(false);
                ll_shop_iv.setSelected(false);
                ll_mine_iv.setSelected(false);
                ll_entrance_guard_iv.setSelected(true);

            }
        });
        ll_service_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ll_service_iv.isSelected()) {
                    UmengUtils.setMobclickAgentKey(mContext, "service");
                    showFragment(4);
                }
                ll_contants_iv.setSelected(false);
                ll_service_iv.setSelected(true);
                ll_shop_iv.setSelected(false);
                ll_mine_iv.setSelected(false);
                ll_entrance_guard_iv.setSelected(false);

            }
        });
        ll_shop_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ll_shop_iv.isSelected()) {
                    UmengUtils.setMobclickAgentKey(mContext, "shop");
                    showFragment(1);
                }
                ll_contants_iv.setSelected(false);
                ll_service_iv.setSelected(false);
                ll_shop_iv.setSelected(true);
                ll_mine_iv.setSelected(false);
                ll_entrance_guard_iv.setSelected(false);

            }
        });

        ll_mine_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ll_mine_iv.isSelected()) {
                    UmengUtils.setMobclickAgentKey(mContext, "mine");
                    showFragment(5);
                }
                ll_contants_iv.setSelected(false);
                ll_service_iv.setSelected(false);
                ll_shop_iv.setSelected(false);
                ll_mine_iv.setSelected(true);
                ll_entrance_guard_iv.setSelected(false);

            }
        });
        // Runs after the listeners are set and hides the contacts tab and its label.
        initBottomMenu();
    }


    /**
     * Runs one transaction: hide every cached fragment, then show the chosen one or create it and
     * add it to frament_content, then commit. Index 1 is the shop, 2 communication, 4 service
     * home, 5 mine and 6 entrance guard. Any other index leaves all fragments hidden.
     */
    public void showFragment(int index) {
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        hideFragments(fragmentTransaction);
        switch (index) {
            case 2: //通讯录
                if (communicationFragment != null) {
                    fragmentTransaction.show(communicationFragment);
                } else {
                    communicationFragment = CommunicationFragment.getInstance();
                    fragmentTransaction.add(R.id.frament_content, communicationFragment);
                }
                // A just-added fragment is not attached until the transaction commits, so isAdded
                // is false. Only a re-shown fragment is refreshed here, and a new one loads
                // through its own lifecycle.
                if (communicationFragment.isAdded()) communicationFragment.initInfo();
                fragment = communicationFragment;
                break;
            case 1://商城

                if (shopMainFragment != null) {
                    fragmentTransaction.show(shopMainFragment);
                } else {
                    shopMainFragment = new ShopMainFragment();
                    fragmentTransaction.add(R.id.frament_content, shopMainFragment);
                }
                // The re-shown shop reloads using the community code and name saved by initData or
                // the login handler.
                if (shopMainFragment.isAdded()) {
                    String smallCommunityCode = SharedPreferencesUtil.getValue("smallCommunityCode");
                    String smallCommunityName = SharedPreferencesUtil.getValue("smallCommunityname");
                    shopMainFragment.requestData(smallCommunityCode, smallCommunityName, false);
                }
                fragment = shopMainFragment;
                break;


            case 5:    //我的
                if (mineFragment != null) {
                    fragmentTransaction.show(mineFragment);
                } else {
                    mineFragment = new MineFragment();
                    fragmentTransaction.add(R.id.frament_content, mineFragment);
                }
                if (mineFragment.isAdded()) {
                    mineFragment.refreshUserInfo();
                }
                fragment = mineFragment;
                break;
            case 4://服务
                if (serviceHomeFragment != null) {
                    fragmentTransaction.show(serviceHomeFragment);
                } else {
                    serviceHomeFragment = new ServiceHomeFragment();
                    fragmentTransaction.add(R.id.frament_content, serviceHomeFragment);
                }
                // The listener is set on every switch to this tab. It passes the auth icon's
                // position and size to showGuide.
                serviceHomeFragment.setAuthIconInfoListener(new GridViewAdapter.AuthIconInfoListener() {
                    @Override
                    public void getInfo(int x, int y, int width, int height) {
                        showGuide(x, y, width, height);
                    }
                });
                // Data is fetched here only for an already-added fragment. For a new one the flag
                // is cleared so that the next onResume performs the refresh.
                if (serviceHomeFragment.isAdded()) {
                    initData();
                } else {
                    isInitData = false;
                }
                fragment = serviceHomeFragment;
                break;
            case 6:
                if (entranceGuardFragment != null){
                    fragmentTransaction.show(entranceGuardFragment);
                }else{
                    entranceGuardFragment = new EntranceGuardFragment();
                    fragmentTransaction.add(R.id.frament_content,entranceGuardFragment);
                }
                fragment = entranceGuardFragment;
                break;
        }
        fragmentTransaction.commit();


    }

    /**
     * Marks only the service tab as selected, without changing which fragment is shown.
     */
    public void setServiceHomeClicked() {
        ll_contants_iv.setSelected(false);
        ll_service_iv.setSelected(true);
        ll_shop_iv.setSelected(false);
        ll_mine_iv.setSelected(false);
        ll_entrance_guard_iv.setSelected(false);
    }


    /**
     * 启动其他APP
     *
     * @param packageName
     * @param className
     */
    public void StartOtherApplications(String packageName, String className) {
        // Launches the given component in a new task. Any exception, such as the app not being
        // installed, shows a dialog: yes registers a completion receiver and starts the APK
        // download, and no just closes the dialog.
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, className));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(intent);
        } catch (Exception e) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.str_tip)
                    .setMessage(R.string.jerry_download_content)
                    .setPositiveButton(R.string.str_yes,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The receiver is registered before the download is queued, so
                                    // the completion broadcast can't arrive while nothing is
                                    // listening. Its downloadId is filled in by downloadApk.
                                    CompleteReceiver completeReceiver = new CompleteReceiver();
                                    registerReceiver(
                                            completeReceiver,
                                            new IntentFilter(
                                                    DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                                    downloadApk(completeReceiver);
                                }
                            }).setNegativeButton(R.string.str_no, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
        }
    }


    /**
     * Builds the APK URL from the property server prefix and a fixed path, queues it with a
     * notification that stays visible after completion, and stores the returned id in the
     * receiver.
     */
    private void downloadApk(CompleteReceiver completeReceiver) {
        android.app.DownloadManager downloadManager = (android.app.DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        StringBuffer urlSb = new StringBuffer(UrlConstants.getPropertyPrefixAndPortUrl()).append("/ivchatpysm").append("/upload").append("/ikSmartLife_weather.apk");

        // 不指定保存目录：安装包留在下载管理器的私有缓存中，其他应用无法替换
        android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(
                Uri.parse(urlSb.toString()));
        request.setTitle("程序更新");
        request.setDescription("程序更新正在下载中");
        request.setNotificationVisibility(
                android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        completeReceiver.downloadId = downloadManager.enqueue(request);
    }

    @Override
    protected void onPause() {
        getIntent().putExtra("PreviousActivity", 0);
        super.onPause();
    }

    /**
     * Hides the contacts tab icon and label. Index 2 still exists in showFragment.
     */
    private void initBottomMenu() {
        ll_contants_iv.setVisibility(View.GONE);
        ll_contants_tv.setVisibility(View.GONE);
    }

    /**
     * Always reloads the service data through initData. It then reloads the communication or mine
     * tab only when it is the current fragment; other tabs get nothing extra.
     */
    public void refresh() {
        initData();
        if (communicationFragment != null && fragment instanceof CommunicationFragment) {
            communicationFragment.initInfo();
        } else if (mineFragment != null && fragment instanceof MineFragment) {
            mineFragment.refreshUserInfo();
        }
    }

    /**
     * Adds a hide for every fragment created so far to the caller's transaction, skipping null
     * ones. The caller commits it.
     */
    public void hideFragments(FragmentTransaction ft) {
        if (serviceHomeFragment != null)
            ft.hide(serviceHomeFragment);
        if (shopMainFragment != null) ft.hide(shopMainFragment);
        if (communicationFragment != null) ft.hide(communicationFragment);
        if (mineFragment != null) ft.hide(mineFragment);
        if (entranceGuardFragment != null) ft.hide(entranceGuardFragment);
    }

    /**
     * Posts the user, community, brand, push token and device id to the initData endpoint. On
     * success, non-empty data may show the kick-out dialog, and it stores xiaoQuCode and
     * xiaoQuName under the community keys plus the OSS info. Each of the three callbacks ends by
     * showing the top permission tip. The unread-message sync then starts without waiting for this
     * response.
     */
    private void initData() {
        StringBuffer urlSb = new StringBuffer().append(UrlConstants.getBcpServerUrl()).append(":").append(UrlConstants.getBcpServerPort());
        urlSb.append("/mobileInterface/main/serviceHome/initData");
        newExecutePostRequestWithDialog(urlSb.toString(), getParamsForInitData(mContext), new NewVolleyBaseActivity.NewVolleyListenerWithData() {

            @Override
            public void onSuccessResponse(JSONObject data, String message) {
                try {
                    if (data.length() > 0) {
                        // A failure inside the kick-out dialog is swallowed, so the community and
                        // OSS values are still saved.
                        if (data.optBoolean("kickOut")) {
                            try {
                                QuitUtil.showKickOutDialog(MainActivity.this);
                            } catch (Exception e) {
                            }
                        }
                        SharedPreferencesUtil.putValue("smallCommunityCode", data.optString("xiaoQuCode"));
                        SharedPreferencesUtil.putValue("smallCommunityname", data.optString("xiaoQuName"));
                        OSSUploadPicManager.saveOSSInfo(data.optJSONObject("ossInfo"));
                    }
                    // The service fragment gets the response even when data is empty.
                    if (null != serviceHomeFragment) serviceHomeFragment.refreshSipAccount(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ImportantPermissionTipManage.showTopTip(MainActivity.this, serviceHomeFragment);
            }

            @Override
            public void onFailedResponse(JSONObject data, String message) {
                ImportantPermissionTipManage.showTopTip(MainActivity.this, serviceHomeFragment);
            }

            @Override
            public void onErrorResponse() {
                ImportantPermissionTipManage.showTopTip(MainActivity.this, serviceHomeFragment);
            }
        }, false);
        synPublishUnReadMessage();
    }

    /**
     * Tells the server to sync unread published messages. Both callbacks are empty, so neither the
     * result nor a failure changes anything here.
     */
    private void synPublishUnReadMessage() {
        StringBuffer urlSb = new StringBuffer().append(UrlConstants.getBcpServer());
        urlSb.append("/mobileInterface/newMessage/synPublishUnReadMessage");
        executePostRequestWithDialog(urlSb.toString(), getSynPublishUnReadMessageParams(), new VolleyBaseActivity.VolleyListenerWithMessage() {
            @Override
            public void onSuccessResponse(JSONArray array, String message) {
            }

            @Override
            public void onFailedResponse(String message) {
            }
        }, false);
    }

    /**
     * Builds the initData body. With org.json, putting a null value removes the key, so a missing
     * userId or community code is simply absent. If the brand is not numeric, parseInt throws, and
     * pushToken and deviceId are left out because the catch ends the building.
     */
    public JSONObject getParamsForInitData(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", SharedPreferencesUtil.getValue("userId"));
            json.put("apiVersion", "7.0.0");
            json.put("xiaoQuCode", SharedPreferencesUtil.getValue("smallCommunityCode"));
            json.put("mobileBrand", Integer.parseInt(PushInfo.getMobileBrand()));
            json.put("pushToken", PushInfo.getMobileToken());
            json.put("deviceId", DeviceID.get(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Body for the unread sync: only userId and a fixed apiVersion, "8.0.1", unlike the "7.0.0"
     * sent by initData.
     */
    public JSONObject getSynPublishUnReadMessageParams() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", SharedPreferencesUtil.getValue("userId"));
            json.put("apiVersion", "8.0.1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }


    /**
     * Stops UpdateAppService if it is running and logs any failure, then unregisters EventBus to
     * pair with onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            if (isServiceRunning(mContext, UpdateAppService.class.getName())) {
                stopService(new Intent(mContext, UpdateAppService.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBusUtil.unregister(this);

    }

    /**
     * Scans at most 30 running services and returns true on an exact class-name match. An empty
     * list returns false.
     */
    public static boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(30);
        if (!(serviceList.size() > 0)) return false;
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }


    // 退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is sent to exit() and super is not called for it, so the default back
        // handling does not finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Quits on a second back press within 2000 ms. For example, a press at 10000 ms shows the
     * toast; another at 11500 ms (1500 ms later) quits, while one at 12500 ms (2500 ms later)
     * shows the toast again and resets the time.
     */
    public void exit() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtils.showToast(mContext, mContext.getResources().getString(MulPackageConstants.getPressAgainStrId()));
            exitTime = System.currentTimeMillis();
        } else {
            // The flag is stored and the analytics kill hook runs before finish, because
            // System.exit ends the process right after.
            SharedPreferencesUtil.putValue("softarticle", "true");
            UmengUtils.onKillProcess(mContext);
            finish();
            System.exit(0);
        }
    }

    /**
     * Replaces the stored intent so that notice() and initUpdateAppService read the new extras,
     * and resets the notice guard so the next focus gain handles them.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        isHandleNotice = false;
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Listens to the system download-complete broadcast, which fires for every download, and acts
     * only on the id stored by downloadApk.
     */
    class CompleteReceiver extends BroadcastReceiver {
        /**
         * Stays -1 until downloadApk assigns the queued id.
         */
        public long downloadId = -1;

        @Override
        public void onReceive(Context context, Intent intent) {
            // 只处理本次下载的完成广播，处理后注销
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) return;
            // Unregistered before installing, so a second broadcast for the same id is not
            // handled.
            unregisterReceiver(this);
            LogSystemUtil.i("download OK: " + downloadId);
            downComplete(((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).getUriForDownloadedFile(downloadId));
        }

        private void downComplete(Uri mUri) {
            LogSystemUtil.d("apk uri : " + mUri);
            // 下载失败时没有可安装的包
            if (mUri == null) return;
            // 安装软件，mUri 为下载管理器中安装包的地址，安装程序凭读权限读取
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The package-archive MIME type sends the downloaded file to the system installer.
            intent.setDataAndType(mUri, "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }


    /**
     * Returns the stored key_tone. The log prints only "null" or "***" instead of the value.
     */
    public String gettokent() {
        String tokent = SharedPreferencesUtil.getValue("key_tone");
        LogSystemUtil.d("userDate tmp------------gettokent---" + (tokent == null ? "null" : "***"));
        return tokent;
    }


    /**
     * Runs the blocking HTTP login on the single worker thread, sending the stored token with
     * loginType "3". A non-empty response goes to the handler at once as TAG_LOAD_THEFIRSTTIME. An
     * empty response or any exception sends TAG_NETWORK_TIMEOUT after 10000 ms.
     */
    private void initLoginData() {
        SingleThread.getInstant().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuffer urlSb = new StringBuffer().append(UrlConstants.getBcpServerUrl()).append(":").append(UrlConstants.getBcpServerPort());
                    urlSb.append("/mobileInterface/user/login");
                    HttpPost httpPost = new HttpPost(urlSb.toString());
                    JSONObjectUtil jsonobj = new JSONObjectUtil();
                    jsonobj.put("token", SharedPreferencesUtil.getValue("key_tone"));
                    jsonobj.put("loginType", "3");
                    StringEntity stringEntity = new StringEntity(jsonobj.toString());

                    httpPost.setEntity(stringEntity);
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    String responseText = EntityUtils.toString(entity);
                    if (responseText.length() > 0) {
                        Message msg = new Message();
                        msg.obj = responseText;
                        msg.what = TAG_LOAD_THEFIRSTTIME;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = TAG_NETWORK_TIMEOUT;
                        handler.sendMessageDelayed(msg, 10000);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = TAG_NETWORK_TIMEOUT;
                    handler.sendMessageDelayed(msg, 10000);
                }

            }
        });
    }


    /**
     * Created with the activity, so messages are handled on the main thread even when they are
     * sent from the login worker. Codes 3 to 5 handle upgrades, 6 and 7 parse responses and 8
     * shows the network error toast.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent = new Intent(mContext, UpdateAppService.class);

            switch (msg.what) {
                case FORCEDUPGRADD://强制升级
                case HAS_NEW://新版本更新
                    openUpgradeDialog(msg);
                    break;
                case NO_NEW://无新版本,停止后台下载服务
                    stopService(intent);
                    break;
                case TAG_LOAD_THEFIRSTTIME: {
                    try {

                        // Uses the first element of "data", or an empty object when the array is
                        // missing or empty. With an empty object, every copy below is skipped.
                        JSONObject jsonobj = new JSONObject(msg.obj.toString());
                        JSONArray dataArray = jsonobj.optJSONArray("data");
                        // Each profile field is copied only when present and non-blank. roomName
                        // is the exception: it is set to null when missing or blank. For example,
                        // data [{"userId":"u1","roomName":""}] stores u1, registers push and
                        // clears roomName.
                        JSONObject succesjon = dataArray != null && dataArray.length() > 0 ? dataArray.getJSONObject(0) : new JSONObject();
                        if (succesjon.has("smallCommunityName") && succesjon.getString("smallCommunityName").trim().length() > 0) {
                            SharedPreferencesUtil.putValue("smallCommunityname", succesjon.getString("smallCommunityName"));
                        }
                        if (succesjon.has("newSmallCommunityCode") && succesjon.getString("newSmallCommunityCode").trim().length() > 0) {
                            SharedPreferencesUtil.putValue("smallCommunityCode", succesjon.getString("newSmallCommunityCode"));
                        }
                        if (succesjon.has("newRoomCode") && succesjon.getString("newRoomCode").trim().length() > 0) {
                            SharedPreferencesUtil.putValue("roomCode", succesjon.getString("newRoomCode"));
                        }

                        if (succesjon.has("mobile") && !"".equals(succesjon.getString("mobile"))) {
                            SharedPreferencesUtil.putValue("registerMobile", succesjon.getString("mobile"));
                            SharedPreferencesUtil.putValue("registerMobile", succesjon.getString("mobile"));
                        }
                        if (succesjon.has("userType") && succesjon.getString("userType").trim().length() > 0) {
                            SharedPreferencesUtil.putValue("usertype", succesjon.getString("userType"));
                        }
                        if (succesjon.has("userId") && succesjon.getString("userId").trim().length() > 0) {
                            SharedPreferencesUtil.putValue("userId", succesjon.getString("userId"));
                            // Push registration follows a userId being stored, matching the branch
                            // in initUpdateAppService for users who are already logged in.
                            MyPushManage.register(mContext);
                        }

                        if (succesjon.has("token") && succesjon.getString("token").trim().length() > 0) {
                            SharedPreferencesUtil.putValue("key_tone", succesjon.getString("token"));
                        }
                        if (succesjon.has("roomName") && succesjon.getString("roomName").trim().length() > 0) {
                            SharedPreferencesUtil.putValue("roomName", succesjon.getString("roomName"));
                        } else {
                            SharedPreferencesUtil.putValue("roomName", null);
                        }
                        if (succesjon.has("userAccount") && succesjon.getString("userAccount").trim().length() > 0) {
                            SharedPreferencesUtil.putValue("userAccount", succesjon.getString("userAccount"));
                        }
                        if (succesjon.has("nickName") && succesjon.getString("nickName").trim().length() > 0) {
                            SharedPreferencesUtil.putValue("nickName", succesjon.getString("nickName"));
                        }
                        if (succesjon.has("sex") && succesjon.getString("sex").trim().length() > 0) {
                            SharedPreferencesUtil.putValue("sex", succesjon.getString("sex"));
                        }
                        if (succesjon.has("note") && succesjon.getString("note").trim().length() > 0) {
                            SharedPreferencesUtil.putValue("note", succesjon.getString("note"));
                        }
                        if (succesjon.has("sign") && succesjon.getString("sign").trim().length() > 0) {
                            SharedPreferencesUtil.putValue("sign", succesjon.getString("sign"));
                        }
                        if (succesjon.has("hobby") && succesjon.getString("hobby").trim().length() > 0) {
                            SharedPreferencesUtil.putValue("hobby", succesjon.getString("hobby"));
                        }
                        if (succesjon.has("profession") && succesjon.getString("profession").trim().length() > 0) {
                            SharedPreferencesUtil.putValue("profession", succesjon.getString("profession"));
                        }
                        if (succesjon.has("affective") && succesjon.getString("affective").trim().length() > 0) {
                            SharedPreferencesUtil.putValue("affective", succesjon.getString("affective"));
                        }
                        if (succesjon.has("age") && succesjon.getString("age").trim().length() > 0) {
                            SharedPreferencesUtil.putValue("age", succesjon.getString("age"));
                        }
                        if (succesjon.has("address") && succesjon.getString("address").trim().length() > 0) {
                            SharedPreferencesUtil.putValue("address", succesjon.getString("address"));
                        }
                        if (succesjon.has("smallHeadPicPath") && succesjon.getString("smallHeadPicPath").trim().length() > 0) {
                            SharedPreferencesUtil.putValue("smallHeadPicPath", succesjon.getString("smallHeadPicPath"));
                        }
                        // On result "0", a second pass runs when userType is not "0", or when
                        // newSmallCommunityCode or list is present. If "result" is missing,
                        // getString throws before refresh(), and the catch skips it.
                        if (jsonobj.has("result") && "0".equals(jsonobj.getString("result"))) {
                            if (!"0".equals(succesjon.getString("userType"))
                                    || succesjon.has("newSmallCommunityCode")
                                    || succesjon.has("list")) {
                                if (succesjon.has("list")) {
                                    JSONArray arr = succesjon.getJSONArray("list");
                                    for (int i = 0; i < arr.length(); i++) {
                                        HashMap<String, String> map = new HashMap<String, String>();
                                        JSONObject ob = arr.getJSONObject(i);
                                        Iterator iterator = ob.keys();
                                        while (iterator.hasNext()) {
                                            String key = (String) iterator.next();
                                            map.put(key, ob.getString(key));
                                        }
                                    }
                                } else if (succesjon.has("newSmallCommunityCode") && succesjon.getString("newSmallCommunityCode").trim().length() > 0) {
                                    // This pass rewrites the same keys. Here sex, note, sign,
                                    // hobby, profession, affective and age are stored even when
                                    // blank, unlike in the first pass.
                                    SharedPreferencesUtil.putValue("smallCommunityCode", succesjon.getString("newSmallCommunityCode"));

                                    if (succesjon.has("smallCommunityName") && succesjon.getString("smallCommunityName").trim().length() > 0) {
                                        SharedPreferencesUtil.putValue("smallCommunityname", succesjon.getString("smallCommunityName"));
                                    }
                                    if (succesjon.has("mobile") && succesjon.getString("mobile").trim().length() > 0) {
                                        SharedPreferencesUtil.putValue("registerMobile", succesjon.getString("mobile"));
                                    }
                                    if (succesjon.has("userType") && succesjon.getString("userType").trim().length() > 0) {
                                        SharedPreferencesUtil.putValue("usertype", succesjon.getString("userType"));
                                    }
                                    if (succesjon.has("userId") && succesjon.getString("userId").trim().length() > 0) {
                                        SharedPreferencesUtil.putValue("userId", succesjon.getString("userId"));
                                    }
                                    if (succesjon.has("token") && succesjon.getString("token").trim().length() > 0) {
                                        SharedPreferencesUtil.putValue("key_tone", succesjon.getString("token"));
                                    }
                                    if (succesjon.has("newRoomCode") && succesjon.getString("newRoomCode").trim().length() > 0) {
                                        SharedPreferencesUtil.putValue("roomCode", succesjon.getString("newRoomCode"));
                                    }
                                    if (succesjon.has("roomName") && succesjon.getString("roomName").trim().length() > 0) {
                                        SharedPreferencesUtil.putValue("roomName", succesjon.getString("roomName"));
                                    } else {
                                        SharedPreferencesUtil.putValue("roomName", null);
                                    }
                                    if (succesjon.has("sex")) {
                                        SharedPreferencesUtil.putValue("sex",
                                                succesjon.getString("sex"));
                                    }
                                    if (succesjon.has("note")) {
                                        SharedPreferencesUtil.putValue("note",
                                                succesjon.getString("note"));
                                    }
                                    if (succesjon.has("sign")) {
                                        SharedPreferencesUtil.putValue("sign",
                                                succesjon.getString("sign"));
                                    }
                                    if (succesjon.has("hobby")) {
                                        SharedPreferencesUtil.putValue("hobby",
                                                succesjon.getString("hobby"));
                                    }
                                    if (succesjon.has("profession")) {
                                        SharedPreferencesUtil.putValue(
                                                "profession",
                                                succesjon.getString("profession"));
                                    }
                                    if (succesjon.has("affective")) {
                                        SharedPreferencesUtil.putValue(
                                                "affective",
                                                succesjon.getString("affective"));
                                    }
                                    if (succesjon.has("age")) {
                                        SharedPreferencesUtil.putValue("age",
                                                succesjon.getString("age"));
                                    }
                                    if (succesjon.has("smallHeadPicPath") && succesjon.getString("smallHeadPicPath").trim().length() > 0) {
                                        SharedPreferencesUtil.putValue("smallHeadPicPath", succesjon.getString("smallHeadPicPath"));
                                    }
                                }

                            }

                        } else if ("3".equals(jsonobj.getString("result"))) {
                            // Result "3" uses ToastUtils; "2" and every other non-zero result use
                            // a short Toast with the server message.
                            ToastUtils.showToast(mContext, jsonobj.getString("message"));
                        } else if ("2".equals(jsonobj.getString("result"))) {
                            Toast.makeText(mContext, jsonobj.getString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, jsonobj.getString("message"), Toast.LENGTH_SHORT).show();
                        }

                        // Runs after any parsed result, so the tabs reload with whatever profile
                        // values were just stored.
                        refresh();

                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    break;

                }
                case TAG_LOAD_USERTYPE: {
                    try {
                        JSONObject jsonobj = new JSONObject(msg.obj.toString());
                        boolean data = false;
                        // Only result "0" stores anything. Here the keys are copied whenever
                        // present, even when blank, and refresh() runs only after the first data
                        // element contained userType.
                        if (jsonobj.get("result") != null
                                && jsonobj.get("result").equals("0")) {
                            JSONArray succesjon = jsonobj.optJSONArray("data");
                            JSONObject jsonob = succesjon.getJSONObject(0);
                            if (jsonob.has("userType")) {
                                if (jsonob.has("newSmallCommunityCode")) {
                                    SharedPreferencesUtil.putValue("smallCommunityCode", jsonob.getString("newSmallCommunityCode"));
                                }
                                if (jsonob.has("smallCommunityName")) {
                                    SharedPreferencesUtil.putValue("smallCommunityname", jsonob.getString("smallCommunityName"));
                                }
                                if (jsonob.has("newRoomCode")) {
                                    SharedPreferencesUtil.putValue("roomCode", jsonob.getString("newRoomCode"));
                                }
                                if (jsonob.has("roomName")) {
                                    SharedPreferencesUtil.putValue("roomName", jsonob.getString("roomName"));
                                } else {
                                    // A missing roomName clears the stored one, so a previous room
                                    // isn't kept.
                                    SharedPreferencesUtil.putValue("roomName", null);
                                }
                                if (jsonob.has("userType")) {
                                    SharedPreferencesUtil.putValue("usertype", jsonob.getString("userType"));
                                }
                                data = true;
                            }
                            if (data) {
                                refresh();

                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                }

                case TAG_NETWORK_TIMEOUT:
                    showErrortoast();
                    break;

                default:
                    break;
            }

        }

    };

    /**
     * msg.obj must be a Bundle holding two serializable maps. map_updateinfo supplies versionNo,
     * downLoadUrl and versionCode. map_detail holds description lines keyed "0" to "n-1". The
     * dialog can't be cancelled from outside; a forced upgrade hides both ignore and later,
     * leaving only OK.
     */
    private void openUpgradeDialog(Message msg) {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        bundle = (Bundle) msg.obj;
        final Map map_updateinfo = (Map) bundle.getSerializable("map_updateinfo");
        Map map_detail = (Map) bundle.getSerializable("map_detail");

        // 发现新版本
        final View version_notice = inflater.inflate(R.layout.layout_custom_update_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(version_notice);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);

        TextView tx_vn = ((TextView) version_notice.findViewById(R.id.tx_versionnum));
        tx_vn.setText("检测到新版本:V"
                + map_updateinfo.get("versionNo").toString() + ",是否更新?");

        // 特性信息
        TextView tx_detail = (TextView) version_notice.findViewById(R.id.tx_desc);
        String str_detail = "";
        // 遍历集合,添加描述信息
        for (int i = 0; i < map_detail.size(); i++) {
            // Lines are joined with newlines and no trailing one. For example, {"0":"A","1":"B"}
            // gives "A\nB".
            if (i == (map_detail.size() - 1)) {
                str_detail += map_detail.get(i + "");
            } else {
                str_detail += map_detail.get(i + "") + "\n";
            }
        }
        tx_detail.setText(str_detail);
        // ok键
        Button btn_ok = (Button) version_notice.findViewById(R.id.btn_ok);
        // 忽略键
        Button btn_ignore = (Button) version_notice.findViewById(R.id.btn_ignore);
        //下次再说。
        Button btn_cancle = (Button) version_notice.findViewById(R.id.btn_cancle);

        if (msg.what == FORCEDUPGRADD) {
            btn_ignore.setVisibility(View.GONE); //隐藏忽略按钮。
            btn_cancle.setVisibility(View.GONE); //隐藏下次再说按钮。
        } else {
            btn_ignore.setVisibility(View.VISIBLE);
        }

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                Toast.makeText(mContext, "开始下载...", Toast.LENGTH_SHORT).show();

                // OK closes the dialog and hands the download URL to ApkDownLoad with the
                // application context.
                new ApkDownLoad(getApplicationContext(), map_updateinfo.get("downLoadUrl").toString(), "beltario", "版本升级");
            }
        });

        btn_ignore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Ignore stores this version code as ignored.
                SharedPreferencesUtil.putValue("ignoredVersionCode", map_updateinfo.get("versionCode").toString());
            }
        });

        btn_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UpdateAppService.class);
                // Later only stops the update service.
                stopService(intent); //程序不升级，停止更新服务。
                dialog.dismiss();
            }
        });


        // 显示
        dialog.show();
    }


    /**
     * Disables the orientation listener, removes the communication, shop and service fragments,
     * then clears the picture cache, the permission dialog and the incoming-call state.
     */
    @Override
    protected void onDestroy() {
        if (mOrientationHelper != null) {
            mOrientationHelper.disable();
            mOrientationHelper = null;
        }
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (communicationFragment != null) {
            transaction.remove(communicationFragment);
        }
        if (shopMainFragment != null) {
            transaction.remove(shopMainFragment);
        }
        if (serviceHomeFragment != null) {
            transaction.remove(serviceHomeFragment);
        }
        // By destroy time the state may already be saved, and a plain commit would then throw.
        // commitAllowingStateLoss avoids that.
        transaction.commitAllowingStateLoss();
        super.onDestroy();
        PictureHelper.clearMemoryCache();
        ImportantPermissionTipManage.dismissDialog();
        IncomingCallForbadeUtil.resetState();
    }

    /**
     * Exposes the main-thread handler whose switch handles the upgrade, login and timeout codes.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * Does nothing when chat is disabled by resource or when the SIP URI can't be parsed.
     * Otherwise it looks up the contact picture, reads the display name afterwards, and opens
     * ChatActivity under CHAT_ACTIVITY. The unread count and message notification are cleared
     * after the launch.
     */
    public void displayChat(String sipUri) {
        if (getResources().getBoolean(R.bool.disable_chat)) {
            return;
        }

        LinphoneAddress contactAddress;
        try {
            contactAddress = LinphoneCoreFactory.instance().createLinphoneAddress(sipUri);
        } catch (LinphoneCoreException e) {
            return;
        }

        Uri pictureUri = LinphoneUtils.findUriPictureOfContactAndSetDisplayName(contactAddress, getContentResolver());

        String username = contactAddress.getDisplayName();
        String picture = pictureUri == null ? null : pictureUri.toString();


        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("SipUri", sipUri);
        // Name and picture extras are added only when a display name exists; PictureUri may still
        // be null.
        if (contactAddress.getDisplayName() != null) {
            intent.putExtra("DisplayName", username);
            intent.putExtra("PictureUri", picture);
        }

        startOrientationSensor();
        startActivityForResult(intent, CHAT_ACTIVITY);

        LinphoneService.instance().resetMessageNotifCount();
        LinphoneService.instance().removeMessageNotification();
    }

    /**
     * Reloads chat data in the communication tab, only if that fragment has been created.
     */
    public void refreashCommunicationFragmentChatData() {
        if (null != communicationFragment) {
            communicationFragment.refreshChatData();
        }
    }

    public ChatStorage getChatStorage() {
        return ChatStorage.getInstance();
    }

    /**
     * Deletes the recipient's draft, then saves the text with an empty first argument and the
     * current time. The return value is whatever saveTextMessage returns.
     */
    public int onMessageSent(String to, String message) {
        getChatStorage().deleteDraft(to);
        return getChatStorage().saveTextMessage("", to, message, System.currentTimeMillis());
    }

    /**
     * Image version of onMessageSent: deletes the draft, then saves the bitmap with its text and
     * the current time.
     */
    public int onMessageSent(String to, Bitmap bmp, String messag
    ) {
        getChatStorage().deleteDraft(to);
        return getChatStorage().saveImageMessage("", to, bmp, messag, System.currentTimeMillis());
    }


    /**
     * Updates a stored message's status, looked up by recipient and message text.
     */
    public void onMessageStateChanged(String to, String messag, int newStatus) {
        getChatStorage().updateMessageStatus(to, messag, newStatus);
    }

    /**
     * Same update, but the message is identified by an int.
     */
    public void onImageMessageStateChanged(String to, int messag, int newStatus) {
        getChatStorage().updateMessageStatus(to, messag, newStatus);
    }


    public interface reloadUrl {
        void reloadUrl();

        void loadLocalUrl(String url);
    }

    public interface back {
        boolean canback();

        void backcab();
    }


    /**
     * Pager adapter over a fixed list. A null list counts as 0 pages.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        List<Fragment> list;


        public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.list = list;
        }


        @Override
        public int getCount() {
            return null == list ? 0 : list.size();
        }

        /**
         * Indexes the list directly, so position must be below getCount().
         */
        @Override
        public Fragment getItem(final int position) {

            return list.get(position);
        }
    }
}
