/*
 * Robolectric tests of the one-key door flow, run against a TestBackend started before each test
 * with userId u1001 stored in shared preferences. The tests cover the door panel's contents and
 * tap-to-unlock, offline doors that hand out a password through OfflinePwdActivity, QR scans that
 * register an offline password, and the Wi-Fi lock that ConnectionChangeReceiver keeps. Unlocks
 * the backend recorded are read back through DoorApi.unlocks(). The helpers panel and door find
 * doors on the gallery's first page. scan drives OfflinePwdActivity through the scanner round trip
 * with a chosen result, qr builds an encrypted door code, and waitForStarted polls for a started
 * activity because answers arrive asynchronously.
 */
package com.beltario.user.module.property.onekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.common.utils.network.WifiAdmin;
import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.beltario.user.common.function.zbar.CaptureActivity;
import com.beltario.user.common.utils.onekey.UnLockCommandUtil;
import com.beltario.user.module.property.onekey.activity.OfflinePwdActivity;
import com.beltario.user.module.property.onekey.activity.OnekeyMainActivity;
import com.beltario.user.module.property.onekey.linearlayout.GridViewGallery;
import com.beltario.user.module.property.onekey.receiver.ConnectionChangeReceiver;
import com.beltario.volleybase.base.VolleyBaseActivity;
import com.beltario.volleybase.newbase.NewVolleyBaseActivity;
import com.google.gson.JsonObject;
import com.ralmelor.user.R;

import backend.BackendServer;
import backend.DoorApi;
import backend.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class DoorTest {
    /**
     * Started fresh in setUp and stopped in tearDown, so a route that a test overrides with
     * server.on lasts only for that test.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        SharedPreferencesUtil.putValue("userId", "u1001");
        // Camera permission is granted before any screen is built, for the scanner step that
        // scan() drives.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The door panel as OnekeyMainActivity fills it from unlockInfo: u1001 may open the three doors of C001. */
    private GridViewGallery panel(Activity activity) {
        // The panel is filled from the unlockInfo answer, so the gallery stays empty until the
        // backend replies; waitFor polls hasData and fails the test if data never comes.
        GridViewGallery gallery = (GridViewGallery) activity.findViewById(R.id.gv_onekey_machine);
        assertTrue(TestBackend.waitFor(gallery::hasData));
        return gallery;
    }

    private static View door(GridViewGallery gallery, int index) {
        // Child 0 of the gallery is its first page, a ViewGroup of door views, so index picks a
        // door within that page only.
        return ((ViewGroup) gallery.getChildAt(0)).getChildAt(index);
    }

    @Test
    public void panelListsTheUsersDoorsAndATapUnlocks() {
        OnekeyMainActivity activity = Robolectric.buildActivity(OnekeyMainActivity.class).setup().get();
        GridViewGallery gallery = panel(activity);
        ViewGroup row = (ViewGroup) gallery.getChildAt(0);
        // With the default page size, all three doors of C001 fit on one page.
        assertEquals(3, row.getChildCount());
        assertEquals("小区东门", ((TextView) row.getChildAt(2).findViewById(R.id.tv_channel_name)).getText().toString());
        // Three doors at two per page give pages of 2 and 1, so the gallery then holds two page
        // children.
        gallery.setPageItemCount(2);
        assertEquals(2, gallery.getChildCount());

        door(gallery, 0).performClick();
        // The success toast follows the backend's answer, so it is polled for; the "command sent"
        // toast is already up by then.
        assertTrue(TestBackend.waitFor(() -> ShadowToast.showedToast("开锁成功")));
        assertTrue(ShadowToast.showedToast("开锁指令发送成功"));
        // The first recorded unlock is the tap on door 0, which must name terminal T0001, the
        // stored user and the phone unlock type.
        JsonObject unlock = DoorApi.unlocks().get(0).getAsJsonObject();
        assertEquals("T0001", unlock.get("terminalSerial").getAsString());
        assertEquals("u1001", unlock.get("userId").getAsString());
        assertEquals(UnLockCommandUtil.UNLOCK_TYPE_PHONE, unlock.get("unLockType").getAsInt());
    }

    /** An offline door answers with its offline password, shown by OfflinePwdActivity. */
    @Test
    public void offlineDoorOpensOfflinePassword() {
        // Door 1 of the panel is T0002, an offline door, which answers with a password instead of
        // sending an unlock.
        OnekeyMainActivity activity = Robolectric.buildActivity(OnekeyMainActivity.class).setup().get();
        door(panel(activity), 1).performClick();
        Intent intent = waitForStarted(activity);
        assertEquals(OfflinePwdActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("246802", intent.getStringExtra("offlinePwd"));
        // An offline door's answer leads to no recorded unlock.
        assertEquals(0, DoorApi.unlocks().size());

        // The intent received from the panel is reused, so the password screen is built with the
        // same offlinePwd extra.
        OfflinePwdActivity pwd = Robolectric.buildActivity(OfflinePwdActivity.class, intent).setup().get();
        assertEquals("离线开门密码：246802", text(pwd, R.id.tv_offline_pwd_msg));
        pwd.findViewById(R.id.btn_offline_pwd_confirm).performClick();
        assertTrue(pwd.isFinishing());

        // the intercom form wraps the password as *pwd#
        VolleyBaseActivity intercom = Robolectric.buildActivity(VolleyBaseActivity.class).setup().get();
        // The three-string intercom overload, given offline door T0002, hands the stored password
        // on wrapped in * and #, so 246802 becomes *246802#.
        UnLockCommandUtil.sendUnlockCommand(intercom, "T0002", "8001", "9002");
        assertEquals("*246802#", waitForStarted(intercom).getStringExtra("offlinePwd"));
        // T0003 is online, so the same call records an unlock, and the sip number passed in ends
        // up in the request.
        UnLockCommandUtil.sendUnlockCommand(intercom, "T0003", "8001", "9003");
        assertTrue(TestBackend.waitFor(() -> DoorApi.unlocks().size() == 1));
        assertEquals("8001", DoorApi.unlocks().get(0).getAsJsonObject().get("sipNumber").getAsString());

        // a door of another community: refused, no password
        NewVolleyBaseActivity other = Robolectric.buildActivity(NewVolleyBaseActivity.class).setup().get();
        // T0004 is outside u1001's community; the refusal toast appears and the unlock count stays
        // at 1 from the T0003 call.
        UnLockCommandUtil.sendUnlockCommand(other, "T0004", UnLockCommandUtil.UNLOCK_TYPE_PHONE);
        assertTrue(TestBackend.waitFor(() -> "开锁失败".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, DoorApi.unlocks().size());
    }

    /** A scanned door QR registers the user's offline password; refusals and unreadable codes. */
    @Test
    public void scannedQrCodeRegistersOfflinePassword() throws Exception {
        // The plain text of a door code is "serial,password"; scanning T0002 with 778899 registers
        // that password for u1001.
        OfflinePwdActivity activity = scan(qr("T0002,778899"));
        assertTrue(TestBackend.waitFor(() -> text(activity, R.id.tv_offline_pwd_msg).endsWith("778899")));
        assertEquals(activity.getString(R.string.str_get_offline_success), text(activity, R.id.tv_offline_pwd_tip));
        assertEquals(activity.getString(R.string.button_ok), text(activity, R.id.btn_offline_pwd_confirm));
        // the online unlock of that offline door now answers with the registered password
        NewVolleyBaseActivity unlock = Robolectric.buildActivity(NewVolleyBaseActivity.class).setup().get();
        // A later online unlock of T0002 now starts the password screen with the scanned 778899
        // instead of the earlier 246802.
        UnLockCommandUtil.sendUnlockCommand(unlock, "T0002", UnLockCommandUtil.UNLOCK_TYPE_PHONE);
        assertEquals("778899", waitForStarted(unlock).getStringExtra("offlinePwd"));

        // T9999 is unknown to the backend, so the message starts with the unregistered-device text
        // followed by the serial on a second line.
        OfflinePwdActivity unknown = scan(qr("T9999,1234"));
        assertTrue(TestBackend.waitFor(() -> text(unknown, R.id.tv_offline_pwd_msg).startsWith("设备未注册")));
        Spanned shown = (Spanned) ((TextView) unknown.findViewById(R.id.tv_offline_pwd_msg)).getText();
        assertEquals("设备未注册\n设备编号：T9999", shown.toString());
        // The message is a Spanned whose first character carries a ForegroundColorSpan; the
        // assertion pins its exact ARGB value.
        assertEquals(0xFFF80000, shown.getSpans(0, 1, ForegroundColorSpan.class)[0].getForegroundColor());

        // Switching the stored user to u1002 before the scan makes the same T0001 code come back
        // with the no-permission message.
        SharedPreferencesUtil.putValue("userId", "u1002");
        OfflinePwdActivity denied = scan(qr("T0001,1234"));
        assertTrue(TestBackend.waitFor(() -> text(denied, R.id.tv_offline_pwd_msg).startsWith("您没有该设备的权限")));

        // a refusal with detail lines only: the lines are shown, not the generic failure
        server.on("/mobileInterface/sip/unlock/updateOfflinePassword", r -> BackendServer.ok(
                com.google.gson.JsonParser.parseString("[{status:'3',failMessage:'',failInfos:['门口机维护中','请稍后再试']}]")));
        // With the override in place, a status 3 answer with an empty failMessage shows its
        // failInfos joined by a newline.
        OfflinePwdActivity lines = scan(qr("T0001,1234"));
        assertTrue(TestBackend.waitFor(() -> text(lines, R.id.tv_offline_pwd_msg).equals("门口机维护中\n请稍后再试")));

        // Text that is not Base64 AES output cannot be read as a door code, so only the retry
        // toast appears.
        scan("not a door code");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_get_offline_pwd_info_fail_and_try_again),
                ShadowToast.getTextOfLatestToast());
    }

    /** While the door panel shows, a return to Wi-Fi keeps exactly one hold on the Wi-Fi lock. */
    @Test
    public void wifiReturnKeepsOneWifiLockHold() {
        // The active network is set to a connected Wi-Fi network, so each connectivity broadcast
        // looks like Wi-Fi being present.
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiAdmin wifiAdmin = new WifiAdmin(app);
        wifiAdmin.creatWifiLock();
        // One hold is taken before the receiver exists, so the first broadcast finds the lock
        // already held.
        wifiAdmin.acquireWifiLock();
        ConnectionChangeReceiver receiver = new ConnectionChangeReceiver(wifiAdmin);
        app.registerReceiver(receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        // Broadcasts are delivered on the main looper, so it must be idled before the lock count
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // A broadcast while the lock is held adds no second hold.
        assertEquals(1, shadowOf(wifi).getActiveLockCount());
        wifiAdmin.releaseWifiLock();
        // After the release the count drops to 0, and this broadcast takes the lock again, which
        // brings the count back to 1.
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(wifi).getActiveLockCount());
        wifiAdmin.releaseWifiLock();
        // One release now frees the lock completely, which shows the receiver left a single hold.
        assertEquals(0, shadowOf(wifi).getActiveLockCount());
    }

    /** "Password unavailable" turns the button into the scanner; the scanner's "msg" comes back as the result. */
    private OfflinePwdActivity scan(String msg) {
        // The activity starts with a password, so it opens in its show-password state before the
        // unavailable link is tapped.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), OfflinePwdActivity.class).putExtra("offlinePwd", "246802");
        OfflinePwdActivity activity = Robolectric.buildActivity(OfflinePwdActivity.class, start).setup().get();
        activity.findViewById(R.id.tv_offline_pwd_unavailable).performClick();
        assertEquals(activity.getString(R.string.str_scan_qr_code), text(activity, R.id.btn_offline_pwd_confirm));
        activity.findViewById(R.id.btn_offline_pwd_confirm).performClick();
        // Confirm in scan mode must start CaptureActivity; its intent is fed back through
        // receiveResult with the scanned text in the "msg" extra, as the scanner would return it.
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("msg", msg));
        return activity;
    }

    /** The door machine's QR: AES-128/ECB/PKCS5 with the shared key cut to 16 bytes, Base64. */
    private static String qr(String text) throws Exception {
        // ECB mode takes no IV, so the same text always encrypts to the same code.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // Arrays.copyOf cuts the key string's UTF-8 bytes to 16 or pads them with zeros up to 16,
        // which gives an AES-128 key.
        byte[] key = Arrays.copyOf("AES_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8), 16);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        // java.util.Base64 is used instead of android.util.Base64 so the encoding does not depend
        // on the Android stubs.
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * getNextStartedActivity removes the intent it returns, so the polled value is kept in a
     * one-element array that the lambda can write to, and no result is lost.
     */
    private static Intent waitForStarted(Activity activity) {
        Intent[] started = new Intent[1];
        assertTrue(TestBackend.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null));
        return started[0];
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
