/*
 * Drives the login screen and the screens it leads to under Robolectric, against a test backend
 * started before each test and stopped after it. Each test builds an activity, types into its
 * fields and clicks. It then checks toasts, the loading dialog, the next started activity and the
 * values written through SharedPreferencesUtil. Replies arrive asynchronously, so results that
 * depend on the backend are awaited with TestBackend.waitFor, and each such wait is asserted to
 * succeed. Tests that need a different reply register it on the server field with server.on before
 * clicking.
 */
package com.beltario.user.module.login.userlogin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.base.common.utils.permission.PermissionDescriptionUtil;
import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.beltario.user.common.function.choose.city.activity.ChooseCityActivity;
import com.beltario.user.config.UrlConstants;
import com.beltario.user.main.activity.MainActivity;
import com.beltario.user.module.personal.mine.module.resetloginpw.activity.ResetPasswordActivity;
import com.beltario.user.module.register.activity.UserRegisterActivity;
import com.google.gson.JsonObject;
import com.ralmelor.user.R;

import backend.BackendServer;
import backend.TestBackend;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Handle from TestBackend.start for the running test; tests override routes on it, and
     * tearDown stops it.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // Granted on the application's shadow before any activity is built, so checks made while
        // an activity is set up already see these permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionDescriptionUtil.defNeedPermissions);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * setup() takes the activity through create, start and resume before the fields are filled;
     * the helper never clicks, so a test can first check the button's enabled state.
     */
    private static UserLoginActivity login(String phone, String password) {
        UserLoginActivity a = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.my_phone_edt)).setText(phone);
        ((EditText) a.findViewById(R.id.my_pass_edt)).setText(password);
        return a;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so successive calls see successive
     * starts; null means nothing further was started.
     */
    private static String next(Activity a) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void theRightPasswordStoresTheUserAndOpensTheMainScreen() {
        UserLoginActivity a = login("13800000001", "123456");
        // An eleven-digit phone plus a non-empty password is enough to enable the button, as the
        // button test below checks digit by digit.
        assertTrue(a.findViewById(R.id.my_load_btn).isEnabled());
        a.findViewById(R.id.my_load_btn).performClick();
        // The activity finishes only after the reply is handled, so the saved values are read
        // after that wait.
        assertTrue(TestBackend.waitFor(a::isFinishing));
        assertEquals(MainActivity.class.getName(), next(a));
        assertEquals("u1001", SharedPreferencesUtil.getValue("userId"));
        assertEquals("13800000001", SharedPreferencesUtil.getValue("registerMobile"));
        assertEquals("1", SharedPreferencesUtil.getValue("usertype"));
        assertEquals("C001", SharedPreferencesUtil.getValue("smallCommunityCode"));
        assertEquals("阳光花园", SharedPreferencesUtil.getValue("smallCommunityname"));
        assertEquals("R0101", SharedPreferencesUtil.getValue("roomCode"));
        // Only checked to be non-empty; its content comes from the reply and is not fixed by the
        // test.
        assertFalse(SharedPreferencesUtil.getValue("key_tone").isEmpty());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStays() {
        UserLoginActivity a = login("13800000001", "654321");
        a.findViewById(R.id.my_load_btn).performClick();
        // The toast text is the backend's own failure message for this account; nothing is stored
        // and the screen stays.
        assertTrue(TestBackend.waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(a.isFinishing());
        assertNull(next(a));
        assertNull(SharedPreferencesUtil.getValue("userId"));

        // no server: the default toast, and the loading dialog closes
        UrlConstants.perDevelopBcpServerPort = 1;
        // With the port pointing where no server answers, the dialog is checked right after the
        // click because it is already showing; it must be gone once the generic network toast
        // appears.
        a.findViewById(R.id.my_load_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(TestBackend.waitFor(() -> "网络异常，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void anAnswerThatCannotBeSavedClosesTheDialogAndTellsTheUser() {
        // no userId in the answer's data
        server.on("/mobileInterface/user/logining", r -> BackendServer.ok(new JsonObject()));
        // The success reply carries an empty data object, so the screen cannot store an account
        // and falls back to the same generic toast as the unreachable-server case.
        UserLoginActivity a = login("13800000001", "123456");
        a.findViewById(R.id.my_load_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(TestBackend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void leavingDuringTheLoginClosesItsDialog() {
        // The handler blocks on this latch for up to five seconds, keeping the request pending
        // while the activity goes through its lifecycle.
        CountDownLatch held = new CountDownLatch(1);
        server.on("/mobileInterface/user/logining", r -> {
            held.await(5, TimeUnit.SECONDS);
            return BackendServer.fail("1", "手机号或密码错误", null);
        });
        ActivityController<UserLoginActivity> c = Robolectric.buildActivity(UserLoginActivity.class).setup();
        ((EditText) c.get().findViewById(R.id.my_phone_edt)).setText("13800000001");
        ((EditText) c.get().findViewById(R.id.my_pass_edt)).setText("123456");
        c.get().findViewById(R.id.my_load_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // the request is cancelled on leaving; back again, the login can be tried anew
        c.pause().stop().restart().resume();
        // The latch is released only after the lifecycle round trip, and the dialog is checked at
        // once with no wait, so it must have closed on leaving rather than on the late failure
        // reply.
        held.countDown();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theLoginButtonNeedsElevenDigitsAndAPassword() {
        // Ten digits keep the button disabled; the eleventh enables it, and clearing the password
        // disables it again, each on the text change alone with no click.
        UserLoginActivity a = login("1380000000", "123456");
        assertFalse(a.findViewById(R.id.my_load_btn).isEnabled());
        ((EditText) a.findViewById(R.id.my_phone_edt)).setText("13800000001");
        assertTrue(a.findViewById(R.id.my_load_btn).isEnabled());
        ((EditText) a.findViewById(R.id.my_pass_edt)).setText("");
        assertFalse(a.findViewById(R.id.my_load_btn).isEnabled());
    }

    @Test
    public void anElevenDigitPhoneGetsACodeAndTheButtonCountsDown() {
        // A three-digit phone is refused before any request: a length toast, and the button stays
        // enabled.
        UserLoginActivity a = login("138", "");
        Button code = (Button) a.findViewById(R.id.login_sendcode);
        code.performClick();
        assertEquals("手机号码必须为11位", ShadowToast.getTextOfLatestToast());
        assertTrue(code.isEnabled());

        ((EditText) a.findViewById(R.id.my_phone_edt)).setText("13800000002");
        code.performClick();
        assertTrue(TestBackend.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
        // invokeTick(59000) means 59000 ms remain, shown as 59 with the seconds suffix; the button
        // stays disabled until invokeFinish restores the label and enables it.
        assertTrue(shadowOf(a.time).hasStarted());
        shadowOf(a.time).invokeTick(59000);
        assertEquals("59秒后重发", code.getText().toString());
        assertFalse(code.isEnabled());
        shadowOf(a.time).invokeFinish();
        assertEquals("获取验证码", code.getText().toString());
        assertTrue(code.isEnabled());

        // a refused request stops the countdown at once
        ((EditText) a.findViewById(R.id.my_phone_edt)).setText("23800000002");
        // This number has eleven digits, so it reaches the backend, which refuses its format; the
        // timer started by the click is then cancelled and the button is usable again.
        code.performClick();
        assertTrue(TestBackend.waitFor(() -> "手机号码格式不对".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(shadowOf(a.time).isCancelled());
        assertTrue(code.isEnabled());
    }

    @Test
    public void forgotPasswordTouristAndRegisterOpenTheirScreens() {
        UserLoginActivity a = login("", "");
        a.findViewById(R.id.tx_forget_pass).performClick();
        assertEquals(ResetPasswordActivity.class.getName(), next(a));
        a.findViewById(R.id.tx_tourist_login).performClick();
        // The tourist path opens the city chooser with the same two extras the tourist test below
        // builds by hand, and leaves the login screen open.
        Intent tourist = shadowOf(a).getNextStartedActivity();
        assertEquals(ChooseCityActivity.class.getName(), tourist.getComponent().getClassName());
        assertEquals("property_switch", tourist.getStringExtra("propertyMode"));
        assertTrue(tourist.getBooleanExtra("isAutoLocation", false));
        assertFalse(a.isFinishing());
        // a social-login answer only goes to the authorisation stand-in
        a.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("errCode", 0).putExtra("code", "c1"));
        assertFalse(a.isFinishing());
        // Unlike the other links, register also finishes the login screen.
        a.findViewById(R.id.tv_register_new_user).performClick();
        assertEquals(UserRegisterActivity.class.getName(), next(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aTouristPicksACommunityOfTheLocatedCityAndGoesToTheMainScreen() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With both providers disabled no position is found, so the chooser lists all three
        // communities and shows its failure text for the city.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Intent intent = new Intent().putExtra("propertyMode", "property_switch").putExtra("isAutoLocation", true);
        ChooseCityActivity a = Robolectric.buildActivity(ChooseCityActivity.class, intent).setup().get();
        ListView list = (ListView) a.findViewById(R.id.lv_community);
        // no position: every community
        assertTrue(TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
        assertEquals("定位失败", ((TextView) a.findViewById(R.id.tv_location_city)).getText().toString());

        // located in a city: its communities
        a.CallBackUpadteLocationSuccess(null, "浙江省", "杭州市", "西湖区");
        assertTrue(TestBackend.waitFor(() -> list.getAdapter().getCount() == 1));
        // Picking the row stores its code and name under the same keys a login writes, then starts
        // the main screen and finishes.
        shadowOf(list).performItemClick(0);
        assertEquals("C003", SharedPreferencesUtil.getValue("smallCommunityCode"));
        assertEquals("西湖小区", SharedPreferencesUtil.getValue("smallCommunityname"));
        assertEquals(MainActivity.class.getName(), next(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void userLoadParentRoutesByTheStoredAccount() {
        // With no account stored, the router starts login; once the three keys a successful login
        // writes are present, it starts the main screen and finishes.
        Activity a = Robolectric.buildActivity(UserLoadParent.class).setup().get();
        assertEquals(UserLoginActivity.class.getName(), next(a));
        SharedPreferencesUtil.putValue("usertype", "1");
        SharedPreferencesUtil.putValue("registerMobile", "13800000001");
        SharedPreferencesUtil.putValue("userId", "u1001");
        a = Robolectric.buildActivity(UserLoadParent.class).setup().get();
        assertEquals(MainActivity.class.getName(), next(a));
        assertTrue(a.isFinishing());
    }
}
