/*
 * Drives MainActivity under Robolectric against a local test backend and checks what the main
 * screen does with the answers: the tabs and their fragments, the service grid that initData
 * fills, door and advert panels, notice badges, kick-out and token login, the update dialog and
 * download, notification routing and the double-back exit. Each test starts the backend in setUp,
 * seeds a logged-in user in preferences, and opens the activity through open, which waits until
 * the grid has the expected item count. Backend answers arrive asynchronously, so the checks poll
 * with TestBackend.waitFor rather than asserting straight after a click. Started activities and
 * services are read from Robolectric's shadows, and each read consumes the entry.
 */
package com.beltario.user.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.beltario.linphone.LinphoneService;
import com.beltario.user.common.utils.QuitUtil;
import com.beltario.user.common.utils.sip.SipUtil;
import com.beltario.user.main.activity.CustomMenuActivity;
import com.beltario.user.main.activity.MainActivity;
import com.beltario.user.main.fragment.EntranceGuardFragment;
import com.beltario.user.main.fragment.ServiceHomeFragment;
import com.beltario.user.main.fragment.ShopMainFragment;
import com.beltario.user.module.login.userlogin.activity.UserLoginActivity;
import com.beltario.user.module.park.carcontrol.activity.CarControlActivity;
import com.beltario.user.module.park.other.activity.ParkInfoActivity;
import com.beltario.user.module.park.parkmonthcard.activity.ParkMonthCardChargeListActivity;
import com.beltario.user.module.park.parkpay.activity.ParkPayByScanActivity;
import com.beltario.user.module.personal.attestation.activity.AttestationActivity;
import com.beltario.user.module.personal.address.activity.AddressManagerActivity;
import com.beltario.user.module.personal.incomingcall.util.IncomingCallForbadeUtil;
import com.beltario.user.module.personal.mine.fragment.MineFragment;
import com.beltario.user.module.personal.personaldata.activity.MyEditorActivity;
import com.beltario.user.module.property.bill.activity.BillMainNewActivity;
import com.beltario.user.module.property.housekeeping.activity.HouseKeepingActivity;
import com.beltario.user.module.property.maintenanceservice.activity.RepairServiceActivity;
import com.beltario.user.module.property.notice.activity.MessageCenterActivity;
import com.beltario.user.module.property.onekey.activity.OnekeyMainActivity;
import com.beltario.user.module.property.passport.activity.PassportActivity;
import com.beltario.user.module.property.renthouse.activity.HouseListActivity;
import com.beltario.user.service.UpdateAppService;
import com.ralmelor.user.R;
import com.valtano.push.statics.PushInfo;

import backend.BackendServer;
import backend.CoreApi;
import backend.MainApi;
import backend.TestBackend;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** The main screen: tabs, the service grid from initData, kick-out, token login, update, notices, exit. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The backend for the current test, started in setUp and stopped in tearDown; one test stops
     * it earlier to show that the next start reads its menus from the cache.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh backend for each test, so server-side edits made by one test through CoreApi or
        // MainApi are expected to be gone in the next.
        server = TestBackend.start();
        // The default state is a logged-in user u1001 of community C001 with usertype 1. Tests
        // that need another case overwrite these keys before opening the activity.
        SharedPreferencesUtil.putValue("userId", "u1001");
        SharedPreferencesUtil.putValue("smallCommunityCode", "C001");
        SharedPreferencesUtil.putValue("usertype", "1");
        SharedPreferencesUtil.putValue("registerMobile", "13800000001");
        // MainActivity sets itself up only after 600 ms of uptime
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static GridView grid(MainActivity a) {
        // The service grid; open waits on its adapter count, and tap clicks items in it by
        // position.
        return (GridView) a.findViewById(R.id.gv);
    }

    /** MainActivity set up, after initData has filled the grid with n items. */
    private static ActivityController<MainActivity> open(Intent intent, int n) {
        // setup() runs create, start and resume in order. The grid is filled later from the
        // backend answer, so the count is polled instead of being read right away.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // 13 is the full grid for C001, 4 the shorter grid for u1002's community. The test fails
        // when waitFor reports that the count never reached n.
        assertTrue(TestBackend.waitFor(() -> grid(c.get()).getAdapter().getCount() == n));
        return c;
    }

    private static Intent tap(MainActivity a, int position) {
        GridView gv = grid(a);
        // The click is made with no item view, and the position doubles as the row id. The result
        // is the next started activity, or null when the click started none.
        gv.performItemClick(null, position, position);
        // Reading the intent removes it from the queue, so each tap sees only the screen that its
        // own click opened.
        return shadowOf(a).getNextStartedActivity();
    }

    private static Fragment shown(MainActivity a) {
        // Returns the first fragment that is not hidden, or null when every fragment is hidden.
        // The tests therefore expect only the current tab's fragment to be unhidden.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void tabsShowTheirFragments() {
        // C001 has 13 grid items. Straight after start, the service tab is selected and the
        // contacts tab is gone.
        MainActivity a = open(new Intent(), 13).get();
        assertTrue(shown(a) instanceof ServiceHomeFragment);
        assertTrue(a.findViewById(R.id.ll_service_iv).isSelected());
        assertEquals(View.GONE, a.findViewById(R.id.ll_contants_iv).getVisibility());
        // tabs[i] is expected to show fragments[i]; the two arrays must stay the same length and
        // in the same order.
        int[] tabs = {R.id.ll_shop_iv, R.id.ll_entrance_guard_iv, R.id.ll_setting_iv};
        Class<?>[] fragments = {ShopMainFragment.class, EntranceGuardFragment.class, MineFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            a.findViewById(tabs[i]).performClick();
            // Fragment transactions commit asynchronously. Without running them here, shown could
            // still return the previous tab's fragment.
            a.getSupportFragmentManager().executePendingTransactions();
            assertEquals(fragments[i], shown(a).getClass());
        }
        // the shop tab shows the community's mall advert and surrounding shops
        a.findViewById(R.id.ll_shop_iv).performClick();
        ViewGroup shops = (ViewGroup) a.findViewById(R.id.ll_shop_list);
        ViewGroup dots = (ViewGroup) a.findViewById(R.id.rg_shop_adv);
        // at most MulPackageConstants.getSurroundShopMaxNum() (3) of the four shops
        assertTrue(TestBackend.waitFor(() -> shops.getChildCount() == 3 && dots.getChildCount() == 0));
    }

    @Test
    public void theMineTabOpensProfileAndAddressesAndLogsOut() {
        // Seeded before the activity opens, so the mine fragment reads this name when it is first
        // shown.
        SharedPreferencesUtil.putValue("nickName", "张三");
        MainActivity a = open(new Intent(), 13).get();
        a.findViewById(R.id.ll_setting_iv).performClick();
        a.getSupportFragmentManager().executePendingTransactions();
        assertEquals("张三", ((TextView) a.findViewById(R.id.tv_mine_name)).getText().toString());
        a.findViewById(R.id.tv_mine_personal_data).performClick();
        // Each getNextStartedActivity consumes its intent, so the next click's check cannot pick
        // up this screen again.
        assertEquals(MyEditorActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.tv_mine_address).performClick();
        assertEquals(AddressManagerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Logging out opens login and clears both the user id and key_tone, the stored token that
        // theStoredTokenLogsInAgain relies on.
        a.findViewById(R.id.btn_mine_logout).performClick();
        assertEquals(UserLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertNull(SharedPreferencesUtil.getValue("userId"));
        assertNull(SharedPreferencesUtil.getValue("key_tone"));
    }

    @Test
    public void initDataFillsTheGridAndEachItemOpensItsScreen() {
        MainActivity a = open(new Intent(), 13).get();
        // The community name comes from the backend answer and is also written to preferences
        // under smallCommunityname.
        assertEquals("阳光花园", ((TextView) a.findViewById(R.id.tx_Communityname)).getText().toString());
        assertEquals("阳光花园", SharedPreferencesUtil.getValue("smallCommunityname"));
        // the user's SIP account is cached and registered; push registered with a brand
        assertTrue(TestBackend.waitFor(() -> SipUtil.getCacheSipAccount(a) != null));
        // In the seed data the cached SIP account's number equals the user id.
        assertEquals("u1001", SipUtil.getCacheSipAccount(a).get(0).getSipNumber());
        assertEquals("99", PushInfo.getMobileBrand());
        // The camera permission is granted first, so the park-pay item at position 8 starts its
        // screen directly rather than the permission request checked in the next test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Grid positions 0 to 11 in order. Position 3 is the notice item whose badge
        // unreadNoticesShowOnTheNoticeItemAfterTheSync checks, and position 12 is the server's
        // custom menu.
        Class<?>[] screens = {AttestationActivity.class, OnekeyMainActivity.class, PassportActivity.class,
                MessageCenterActivity.class, BillMainNewActivity.class, RepairServiceActivity.class,
                HouseKeepingActivity.class, HouseListActivity.class, ParkPayByScanActivity.class,
                CarControlActivity.class, ParkMonthCardChargeListActivity.class, ParkInfoActivity.class};
        for (int i = 0; i < screens.length; i++) {
            assertEquals(screens[i].getName(), tap(a, i).getComponent().getClassName());
        }
        // the server's custom menu opens its web page
        Intent web = tap(a, 12);
        assertEquals(CustomMenuActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/activity.html", web.getStringExtra("url"));
        assertEquals("社区活动", web.getStringExtra("name"));
    }

    @Test
    public void aPermissionResultOnTheMainScreenReachesTheFragmentThatAsked() {
        MainActivity a = open(new Intent(), 13).get();
        // 停车缴费 asks for the camera permission first and opens the scanner once it is granted
        assertEquals(android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS, tap(a, 8).getAction());
        // The result goes to the activity, not to the fragment. The scanner starting afterwards
        // shows that the activity passed the result on to the fragment that asked.
        a.onRequestPermissionsResult(10004, new String[]{Manifest.permission.CAMERA},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertEquals(ParkPayByScanActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCommunityWithFewerMenusGetsAShorterGridWithTheDoorPanelAndTheCacheServesTheNextStart() {
        // u1002 belongs to a community with only four menus, so open waits for four items.
        SharedPreferencesUtil.putValue("userId", "u1002");
        ActivityController<MainActivity> c = open(new Intent(), 4);
        MainActivity a = c.get();
        // at most four menus with one-key unlock: the community's gates are on the home page
        ViewGroup wall = (ViewGroup) a.findViewById(R.id.gv_wall_view);
        // The door panel becomes visible with one row once the community's gates arrive from the
        // backend.
        assertTrue(TestBackend.waitFor(() -> wall.getVisibility() == View.VISIBLE && wall.getChildCount() == 1));
        // The first cell of the first row is the one gate's item view.
        View gate = ((ViewGroup) wall.getChildAt(0)).getChildAt(0);
        assertEquals("翠湖苑南门", ((TextView) gate.findViewById(R.id.tv_channel_name)).getText().toString());
        gate.performClick();
        // The unlock command goes to the backend, so the success toast is polled rather than
        // checked at once.
        assertTrue(TestBackend.waitFor(() -> ShadowToast.showedToast("开锁指令发送成功")));
        // and its building door on the building panel
        assertEquals(View.VISIBLE, a.findViewById(R.id.gv_build_view).getVisibility());
        // the network is watched while the door panel is shown, until the page goes
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // A receiver for connectivity changes is registered while the door panel is up. Destroying
        // the activity must remove it again, which the next assertion checks.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(change).isEmpty());
        c.pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(change).isEmpty());
        // With the backend stopped, the second activity can only get its four menus from what the
        // first run cached. The clock is advanced again, as in setUp, so that the new activity
        // sets itself up.
        server.stop();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(TestBackend.waitFor(() -> grid(b).getAdapter().getCount() == 4));
    }

    /** Whether the image view shows a loaded picture that is not blank. */
    private static boolean showsPicture(View view) {
        // A null view, or a drawable that is not a bitmap (such as a placeholder), counts as no
        // picture.
        Drawable d = view == null ? null : ((ImageView) view).getDrawable();
        if (!(d instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
        // Only the centre pixel is sampled. A 100x60 bitmap is read at (50, 30), and a fully
        // transparent pixel there counts as blank.
        return Color.alpha(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2)) > 0;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homeAdvertsAndTheCustomMenuIconComeFromTheServersOrTheDefaultsStay() {
        MainActivity a = open(new Intent(), 13).get();
        ViewGroup dots = (ViewGroup) a.findViewById(R.id.serviceAdvViewGroup);
        // C001 has no advert of its own: the three default pictures stay
        assertTrue(TestBackend.waitFor(() -> dots.getChildCount() == 3));
        // the custom menu's icon is the server's picture
        assertTrue(TestBackend.waitFor(() -> showsPicture(grid(a).getChildAt(12).findViewById(R.id.iv_item_icon))));
        // Switching the stored user and advancing the clock lets a second activity start in the
        // same test for the four-menu community.
        SharedPreferencesUtil.putValue("userId", "u1002");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        MainActivity b = open(new Intent(), 4).get();
        ViewGroup dotsB = (ViewGroup) b.findViewById(R.id.serviceAdvViewGroup);
        // C002's one advert replaces them, its picture from the shop server
        assertTrue(TestBackend.waitFor(() -> dotsB.getChildCount() == 1));
        ViewGroup pager = (ViewGroup) b.findViewById(R.id.serviceAdvViewPager);
        // The first pager page must show the advert picture fetched from the shop server.
        assertTrue(TestBackend.waitFor(() -> showsPicture(pager.getChildAt(0))));
    }

    @Test
    public void unreadNoticesShowOnTheNoticeItemAfterTheSync() {
        // The first open runs initData. The unread sync that follows marks C001's notices unread,
        // but the grid has already been drawn.
        ActivityController<MainActivity> c = open(new Intent(), 13);
        // synPublishUnReadMessage after the first initData made C001's two notices unread
        c.pause();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        c.resume();
        GridView gv = grid(c.get());
        assertTrue(TestBackend.waitFor(() -> {
            // Grid child 3 is the notice item. It may not exist yet while the grid is being
            // rebuilt, hence the null check.
            View item = gv.getChildAt(3);
            return item != null && item.findViewById(R.id.tv_item_badge).getVisibility() == View.VISIBLE;
        }));
        // Two unread notices in C001 give a badge text of "2".
        assertEquals("2", ((TextView) gv.getChildAt(3).findViewById(R.id.tv_item_badge)).getText().toString());
    }

    @Test
    public void aLoginOnAnotherDeviceKicksThisOneOut() {
        // The backend's record for u1001 now holds a different device id, so the check made while
        // the screen starts reports a login elsewhere.
        CoreApi.user("u1001").addProperty("deviceId", "another-phone");
        MainActivity a = open(new Intent(), 13).get();
        Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The static flag is set while the kick-out dialog is up.
        assertTrue(QuitUtil.isKickOutDialogShowed);
        // Confirming the dialog opens login, finishes the main screen and clears the stored user
        // id.
        dialog.findViewById(R.id.btn_positive).performClick();
        assertEquals(UserLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertNull(SharedPreferencesUtil.getValue("userId"));
    }

    @Test
    public void theStoredTokenLogsInAgain() {
        // The backend accepts tok-1 for u1001. An empty user id together with a stored key_tone
        // makes the main screen log in with the token.
        CoreApi.user("u1001").addProperty("token", "tok-1");
        SharedPreferencesUtil.putValue("userId", "");
        SharedPreferencesUtil.putValue("key_tone", "tok-1");
        MainActivity a = open(new Intent(), 13).get();
        // After the token login, the user id, signature and user type are rewritten from the
        // backend's answer.
        assertEquals("u1001", SharedPreferencesUtil.getValue("userId"));
        assertEquals("早睡早起", SharedPreferencesUtil.getValue("sign"));
        assertEquals("1", SharedPreferencesUtil.getValue("usertype"));
    }

    @Test
    public void aStaleTokenIsRefused() {
        // The backend does not know this token. The refusal toast appears, and the user id stays
        // an empty string rather than becoming null.
        SharedPreferencesUtil.putValue("userId", "");
        SharedPreferencesUtil.putValue("key_tone", "stale");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(TestBackend.waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("", SharedPreferencesUtil.getValue("userId"));
    }

    private AlertDialog update(MainActivity a) {
        // Opening the main screen starts UpdateAppService. Robolectric only records that start, so
        // the test builds the service from the recorded intent and runs startCommand with flags 0
        // and start id 1 itself.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateAppService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(UpdateAppService.class, started).create().startCommand(0, 1);
        // The service asks the backend for the version before showing its dialog, so the dialog is
        // polled.
        assertTrue(TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aNewerVersionOffersTheUpdateAndIgnoreRemembersIt() {
        // The backend answers with versionCode 2, which the test expects to be newer than the
        // installed app, and versionNo 2.0, which the dialog shows as V2.0.
        MainApi.state.getAsJsonObject("version").addProperty("versionCode", "2");
        MainApi.state.getAsJsonObject("version").addProperty("versionNo", "2.0");
        MainActivity a = open(new Intent(), 13).get();
        AlertDialog dialog = update(a);
        assertEquals("检测到新版本:V2.0,是否更新?", ((TextView) dialog.findViewById(R.id.tx_versionnum)).getText().toString());
        // the alert panel of the app's theme is dark: the version line and the details are light
        for (int id : new int[] {R.id.tx_versionnum, R.id.tx_desc}) {
            // Luminance runs from 0 for black to 1 for white, so anything above 0.7 is near white.
            assertTrue(Color.luminance(((TextView) dialog.findViewById(id)).getCurrentTextColor()) > 0.7f);
        }
        dialog.findViewById(R.id.btn_ignore).performClick();
        // Ignore stores the offered versionCode, as a string, under ignoredVersionCode.
        assertEquals("2", SharedPreferencesUtil.getValue("ignoredVersionCode"));
    }

    @Test
    public void aForcedUpdateOnWifiHidesIgnoreAndLater() {
        MainApi.state.getAsJsonObject("version").addProperty("versionCode", "2");
        // isForce "1" marks the update as forced. A connected Wi-Fi network is also set as active
        // before the activity opens.
        MainApi.state.getAsJsonObject("version").addProperty("isForce", "1");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MainActivity a = open(new Intent(), 13).get();
        AlertDialog dialog = update(a);
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_ignore).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_cancle).getVisibility());
        // A forced update keeps only OK, and the dialog cannot be dismissed with back.
        assertFalse(shadowOf(dialog).isCancelable());
        // OK downloads the new version
        dialog.findViewById(R.id.btn_ok).performClick();
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // Request 0 is the first download queued; its address is the one in the backend's version
        // record.
        assertEquals("http://127.0.0.1/download/user.apk", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
    }

    @Test
    public void aMissingAppIsDownloadedToTheDownloadManagersOwnStoreAndInstalledFromThere() {
        MainActivity a = open(new Intent(), 13).get();
        // While activity checks are on, starting an activity that cannot be resolved throws, so
        // StartOtherApplications treats the package as not installed and offers the download
        // dialog. The checks are switched off afterwards so that the later installer start is
        // simply recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        a.StartOtherApplications("com.example.absent", "com.example.absent.MainActivity");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work that the positive button posted, which queues the
        // download.
        shadowOf(Looper.getMainLooper()).idle();
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(dm).getRequest(0);
        // no destination: the package stays in the download manager's private cache, not in shared storage
        assertNull(shadowOf(request).getDestination());
        // The request is marked as finished, and the completion broadcast carries id 0, matching
        // the first request, so the app's receiver goes on to install.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(a).getNextStartedActivity();
        // The installer gets the download manager's content URI for the file with the package MIME
        // type. The read grant flag lets the installer open that URI.
        assertEquals("content", install.getData().getScheme());
        assertEquals(dm.getUriForDownloadedFile(0), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void aMainScreenStartedAfterTheSplashStartedSipChecksTheCallServiceOnLaterResumes() {
        // Resets the static state of the incoming-call helper so that earlier tests do not decide
        // this test's check.
        IncomingCallForbadeUtil.resetState();
        // The start extra is the one the splash passes, as SplashTest checks.
        ActivityController<MainActivity> c = open(new Intent().putExtra("start", true), 13);
        // Services started during setup are dropped, so only those started by the later resumes
        // count.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // the first resume ends after onStart's initData, the next leaves the check once to the splash's start
        c.pause().resume();
        c.pause().resume();
        boolean linphone = false;
        // taken one at a time: SIP's start thread may still be adding services, which copying the whole list cannot bear
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            linphone |= LinphoneService.class.getName().equals(started.getComponent().getClassName());
        }
        assertTrue(linphone);
    }

    @Test
    public void anAnswerWithoutIsForceOrLowestVersionStillOffersTheUpdate() {
        MainApi.state.getAsJsonObject("version").addProperty("versionCode", "2");
        // With isForce and lowestVersionCode missing, the update is treated as optional, so Ignore
        // stays visible.
        MainApi.state.getAsJsonObject("version").remove("isForce");
        MainApi.state.getAsJsonObject("version").remove("lowestVersionCode");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AlertDialog dialog = update(open(new Intent(), 13).get());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_ignore).getVisibility());
    }

    @Test
    public void anAnswerWithoutVersionCodeIsNoUpdate() {
        // Without versionCode there is nothing to compare. The service stops itself and no dialog
        // appears.
        MainApi.state.getAsJsonObject("version").remove("versionCode");
        open(new Intent(), 13);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(UpdateAppService.class, started).create().startCommand(0, 1);
        // A one-element array serves as a holder the lambda can write to, since lambdas may
        // capture only effectively final locals.
        Intent[] stopped = new Intent[1];
        assertTrue(TestBackend.waitFor(() -> (stopped[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null));
        assertEquals(UpdateAppService.class.getName(), stopped[0].getComponent().getClassName());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void onStopStopsTheUpdateServiceWhenItRuns() {
        ActivityController<MainActivity> c = open(new Intent(), 13);
        // The activity manager shadow reports UpdateAppService as running, so onStop finds it and
        // stops it.
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(c.get(), UpdateAppService.class);
        shadowOf(am).setServices(Collections.singletonList(info));
        c.pause().stop();
        assertEquals(UpdateAppService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void notificationsOpenTheirScreens() {
        // infoType "10" routes to the month-card charge list and "3" to the message center.
        // Routing happens only once the window gains focus.
        MainActivity a = open(new Intent().putExtra("infoType", "10"), 13).get();
        a.onWindowFocusChanged(true);
        assertEquals(ParkMonthCardChargeListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The clock is advanced between the two starts, as in setUp, so the second activity sets
        // itself up too.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        MainActivity b = open(new Intent().putExtra("infoType", "3"), 13).get();
        b.onWindowFocusChanged(true);
        assertEquals(MessageCenterActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStoredLinkOpensOnceOnResume() {
        // This is the key the splash fills from a view link. The main screen opens it on resume
        // and removes it, so it opens only once.
        SharedPreferencesUtil.putValue("jumpUri", "http://127.0.0.1/news/1.html");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(CustomMenuActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/news/1.html", web.getStringExtra("url"));
        assertNull(SharedPreferencesUtil.getValue("jumpUri"));
    }

    @Test
    public void anUnauthenticatedUserSeesTheGuideOnTheAuthenticationIconOnce() {
        // usertype 0 marks a user who has not been authenticated, so the guide over the
        // authentication item appears once the grid is drawn.
        SharedPreferencesUtil.putValue("usertype", "0");
        MainActivity a = open(new Intent(), 13).get();
        View guide = a.findViewById(R.id.ll_guide);
        assertTrue(TestBackend.waitFor(() -> guide.getVisibility() == View.VISIBLE));
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());
        // Dismissing the guide stores the registered phone number from setUp, which marks the
        // guide as seen for that number.
        assertEquals("13800000001", SharedPreferencesUtil.getValue("showGuidePhoneNum"));
    }

    @Test
    public void aTouristSeesTheCommunitysGridWithoutTheGuide() {
        // browsing a community without an account: no user, no user type
        SharedPreferencesUtil.putValue("userId", null);
        SharedPreferencesUtil.putValue("usertype", null);
        MainActivity a = open(new Intent(), 13).get();
        assertEquals(View.GONE, a.findViewById(R.id.ll_guide).getVisibility());
    }

    @Test
    public void theNotificationTipShowsWhenNotificationsAreOffAndHides() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications disabled, a stored dialog date of now makes the top tip appear
        // instead of the dialog.
        shadowOf(nm).setNotificationsEnabled(false);
        // the notice dialog was shown lately: now the top tip reminds
        SharedPreferencesUtil.putValue("show_notification_dialog_date",
                com.base.common.utils.date.AbDateUtil.getCurDateStr(com.base.common.utils.date.AbDateUtil.dateFormatYMDHMS));
        MainActivity a = open(new Intent(), 13).get();
        View tip = a.findViewById(R.id.ll_top_permission_tip);
        assertTrue(TestBackend.waitFor(() -> tip.getVisibility() == View.VISIBLE));
        // The tip's button opens the app's notification settings. The close icon hides the tip and
        // stores a flag so that it stays hidden.
        a.findViewById(R.id.btn_to_set_permission).performClick();
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        a.findViewById(R.id.iv_hide_top_permission_tip).performClick();
        assertEquals(View.GONE, tip.getVisibility());
        assertTrue(SharedPreferencesUtil.getBooleanValue("click_hide_top_notification_tip"));
    }

    @Test
    public void backTwiceLeaves() {
        MainActivity a = open(new Intent(), 13).get();
        // The first back press only shows a toast and keeps the activity.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(a.getString(R.string.str_press_again), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        SecurityManager before = System.getSecurityManager();
        // The second press is expected to call System.exit(0). This manager turns exit into a
        // SecurityException so the test JVM survives, allows every other permission, and is
        // replaced by the previous manager in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // Before exiting, the activity finishes and writes softarticle as "true".
        assertTrue(a.isFinishing());
        assertEquals("true", SharedPreferencesUtil.getValue("softarticle"));
    }
}
