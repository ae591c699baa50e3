/*
 * Robolectric tests of push registration and message handling, run on SDK 35 with some tests using
 * a TestBackend. Registering for a stored user saves a brand and token in PushInfo, notifies the
 * token listener and binds a phoneUserId alias. Unregistering posts a logout, clears PushInfo and
 * unbinds the alias. MainActivity reports the token and loads upload settings into OSSConfig. The
 * tests also check the notification and wake lock built from Umeng custom messages, a custom
 * layout for builder 1, the route a notification click takes depending on whether a user is
 * stored, and the token reported on the HwPush path.
 */
package com.valtano.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.base.common.utils.string.StringUtil;
import com.beltario.user.main.activity.MainActivity;
import com.beltario.user.module.login.userlogin.activity.UserLoginActivity;
import com.beltario.user.module.property.notice.activity.MessageCenterActivity;
import com.ralmelor.user.R;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.valtano.alibaba.oss.OSSConfig;
import com.valtano.push.manage.MyPushManage;
import com.valtano.push.module.huawei.push.HwPush;
import com.valtano.push.statics.PushInfo;

import backend.BackendServer;
import backend.PushApi;
import backend.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MyPushManageTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void registeringForAUserStoresTheTokenTellsTheListenerAndBindsTheAlias() {
        SharedPreferencesUtil.putValue("userId", "u1");
        // PushInfo is cleared first so the brand, token and listener count reflect only this
        // registration.
        PushInfo.clearAll();
        final int[] told = {0};
        // The listener is set through a throwaway instance, and the count of 1 below shows that it
        // is kept after that instance is dropped.
        new PushInfo().setPushTokenSuccessListener(new PushInfo.PushTokenSuccessListener() {
            @Override
            public void onSuccess() {
                told[0]++;
            }
        });

        // application start, then MainActivity's register for the stored user
        MyPushManage.registerOnApplication(app);
        // register after registerOnApplication follows the application start and then the main
        // screen, and the listener fires once for both calls.
        MyPushManage.register(app);

        assertEquals("99", PushInfo.getMobileBrand());
        assertFalse(PushInfo.getMobileToken().isEmpty());
        assertEquals(1, told[0]);
        assertEquals("u1", PushAgent.getInstance(app).getAlias("phoneUserId"));
    }

    @Test
    public void unregisterPostsLoginoutAndClearsPushInfo() throws Exception {
        BackendServer server = TestBackend.start();
        try {
            SharedPreferencesUtil.putValue("userId", "u1");
            SharedPreferencesUtil.putValue("registerMobile", "13800000000");
            MyPushManage.register(app);
            String token = PushInfo.getMobileToken();
            // The token is bound in the backend by hand, so the logout has a record to remove.
            PushApi.bindToken("u1", "99", token);
            // The static MainActivity.instance is set to a created screen before unregistering.
            MainActivity.instance = Robolectric.buildActivity(MainActivity.class).create().get();

            MyPushManage.unregister(app);

            // PushInfo is cleared only after the logout answer comes back, so the empty token is
            // polled for.
            assertTrue(TestBackend.waitFor(() -> "".equals(PushInfo.getMobileToken())));
            assertEquals("", PushInfo.getMobileBrand());
            assertTrue(PushApi.tokensOf("u1").isEmpty());
            // The alias bound at registration is gone after logout.
            assertNull(PushAgent.getInstance(app).getAlias("phoneUserId"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void mainScreenReportsTheTokenAndKeepsTheUploadSettings() throws Exception {
        BackendServer server = TestBackend.start();
        try {
            SharedPreferencesUtil.putValue("userId", "u1001");
            SharedPreferencesUtil.putValue("smallCommunityCode", "C001");
            SharedPreferencesUtil.putValue("usertype", "1");
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));

            // Building MainActivity is the only trigger here; the token report and the OSS
            // settings both come from its backend calls.
            Robolectric.buildActivity(MainActivity.class).setup();

            // The callback URL is empty until the OSS answer is stored, so its arrival marks the
            // end of the flow.
            assertTrue(TestBackend.waitFor(() -> StringUtil.isNotEmpty(OSSConfig.getCallBackUrl())));
            assertEquals(PushApi.ossInfo().get("callBackUrl").getAsString(), OSSConfig.getCallBackUrl());
            // The backend's first token for u1001 must match the local token and brand 99.
            assertEquals(PushInfo.getMobileToken(), PushApi.tokensOf("u1001").get(0).token);
            assertEquals("99", PushApi.tokensOf("u1001").get(0).brand);
        } finally {
            server.stop();
        }
    }

    @Test
    public void meizuPushIdReachesTheMainScreenAndIsDroppedAtLogout() throws Exception {
        BackendServer server = TestBackend.start();
        try {
            // a Meizu phone starts no push with the application (the test's one started Umeng)
            ShadowBuild.setManufacturer("Meizu");
            // Setting the manufacturer before clearing PushInfo means that only the main screen's
            // path can fill the brand and token.
            PushInfo.clearAll();
            SharedPreferencesUtil.putValue("userId", "u1001");
            SharedPreferencesUtil.putValue("smallCommunityCode", "C001");
            SharedPreferencesUtil.putValue("usertype", "1");
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));

            Robolectric.buildActivity(MainActivity.class).setup();
            // The push id is delivered on the main looper, so it is idled before PushInfo is read.
            shadowOf(Looper.getMainLooper()).idle();

            // Brand "2" marks this path, unlike "99" for the default registration.
            assertEquals("2", PushInfo.getMobileBrand());
            String pushId = PushInfo.getMobileToken();
            assertFalse(pushId.isEmpty());
            // The push id must appear in a MainActivity log line.
            assertTrue(ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(log -> log.msg.contains(pushId)));
            MyPushManage.unregister(app);
            assertTrue(TestBackend.waitFor(() -> "".equals(PushInfo.getMobileToken())));
        } finally {
            server.stop();
        }
    }

    /**
     * Only the custom JSON is filled in, which is all that dealWithCustomMessage reads in these
     * tests.
     */
    private static UMessage custom(String json) {
        UMessage msg = new UMessage();
        msg.custom = json;
        return msg;
    }

    @Test
    public void umengCustomMessageBuildsTheNotificationAndWakesTheScreen() {
        UmengMessageHandler handler = PushAgent.getInstance(app).getMessageHandler();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The screen is marked not interactive so the handler has a reason to take a wake lock.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);

        // a message without all four keys is dropped
        handler.dealWithCustomMessage(app, custom("{\"infoType\":\"3\",\"title\":\"通知\",\"text\":\"内容\"}"));
        // This message has infoType, title and text but no ticker, so notification 12 is never
        // posted.
        assertNull(shadowOf(manager).getNotification(12));

        handler.dealWithCustomMessage(app, custom(
                "{\"infoType\":\"3\",\"title\":\"物业通知\",\"text\":\"明天停水\",\"ticker\":\"新通知\"}"));

        // 12 is the notification id used for these messages.
        Notification notification = shadowOf(manager).getNotification(12);
        assertNotNull(notification);
        assertEquals("物业通知", shadowOf(notification).getContentTitle().toString());
        assertEquals("明天停水", shadowOf(notification).getContentText().toString());
        assertEquals("新通知", notification.tickerText.toString());
        // infoType 3 makes a tap open MessageCenterActivity.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MessageCenterActivity.class.getName(), tap.getComponent().getClassName());
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        // The latest wake lock must still be held after the message is handled.
        assertTrue(wakeLock != null && wakeLock.isHeld());
    }

    @Test
    public void umengBuilderOneUsesTheCustomLayout() {
        UMessage msg = new UMessage();
        // builder_id 1 selects the custom RemoteViews layout; title and text are filled so the
        // view can be built.
        msg.builder_id = 1;
        msg.title = "标题";
        msg.text = "内容";
        Notification notification = PushAgent.getInstance(app).getMessageHandler().getNotification(app, msg);
        assertEquals(R.layout.umeng_push_notification_view, notification.contentView.getLayoutId());
    }

    @Test
    public void tappedHuaweiNotificationOpensLoginWithoutUserAndMainWithUser() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 5 is posted first so that cancelling it by pushNotifyId can be observed.
        manager.notify(5, new Notification());
        // The CLICK action with the app's package reaches the receiver declared in the manifest;
        // pushMsg carries the infoType that is passed on.
        Intent click = new Intent("com.huawei.android.push.intent.CLICK").setPackage(app.getPackageName())
                .putExtra("pushNotifyId", 5).putExtra("pushMsg", "{\"infoType\":\"10\"}");
        app.sendBroadcast(click);
        // The broadcast is delivered on the main looper, so it is idled before the results are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(manager).getNotification(5));
        // No userId is stored in this test, so the click opens the login screen.
        assertEquals(UserLoginActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The same broadcast sent again with a user stored opens MainActivity, which gets infoType
        // "10" as an extra.
        SharedPreferencesUtil.putValue("userId", "u1");
        app.sendBroadcast(click);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("10", started.getStringExtra("infoType"));
    }

    @Test
    public void huaweiTokenIsReportedForTheUser() throws Exception {
        BackendServer server = TestBackend.start();
        try {
            SharedPreferencesUtil.putValue("userId", "u1");
            MainActivity.instance = Robolectric.buildActivity(MainActivity.class).create().get();

            // HMS connects, the token comes back to HwPushMsgReceiver (manifest), which reports it
            HwPush.getInstance().connect(app);
            // Idling lets the connection and the token delivery run.
            shadowOf(Looper.getMainLooper()).idle();

            // Brand "1" marks this path.
            assertEquals("1", PushInfo.getMobileBrand());
            // The report to the backend is asynchronous, so the test waits for u1's token list to
            // be non-empty.
            assertTrue(TestBackend.waitFor(() -> !PushApi.tokensOf("u1").isEmpty()));
            assertEquals(PushInfo.getMobileToken(), PushApi.tokensOf("u1").get(0).token);
        } finally {
            server.stop();
        }
    }
}
