/*
 * Robolectric tests of MainActivity's door features against a per-test TestBackend, with shared
 * preferences set for user u1002 in community C002. One test checks that resuming starts
 * LinphoneService, that the building and wall door galleries fill from the backend, and that a tap
 * posts an unlock; it then stops the server and shows that a second MainActivity still lists the
 * doors. The other test creates LinphoneService, opens the chat through a notification intent,
 * stores a sent message's state through ChatStorage, and opens the call screen. tearDown stops the
 * backend and destroys the service only if a test created one.
 */
package com.beltario.user.module.property.onekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.beltario.linphone.ChatActivity;
import com.beltario.linphone.ChatStorage;
import com.beltario.linphone.InCallActivity;
import com.beltario.linphone.LinphoneService;
import com.beltario.user.main.activity.MainActivity;
import com.beltario.user.module.property.onekey.linearlayout.GridViewGallery;
import com.google.gson.JsonObject;
import com.ralmelor.user.R;
import com.valtano.push.manage.MyPushManage;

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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The door parts of the main screen: door panels of the service home, the SIP service start, chat and call screens. */
@RunWith(RobolectricTestRunner.class)
public class MainDoorPanelTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    /**
     * Set only by the chat test, so tearDown checks it for null before destroying it.
     */
    private ServiceController<LinphoneService> service;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // The push manager is registered on the application first, as happens when the app starts,
        // before any MainActivity is built.
        MyPushManage.registerOnApplication(app);
        // u1002's community has four menus with "onekey": the home page shows the door panels
        SharedPreferencesUtil.putValue("userId", "u1002");
        // The community code selects C002's menus, whose door panels the home page shows.
        SharedPreferencesUtil.putValue("smallCommunityCode", "C002");
        SharedPreferencesUtil.putValue("usertype", "1");
        SharedPreferencesUtil.putValue("registerMobile", "13800000002");
        // The Robolectric clock is moved a second ahead of its start before any screen is built.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    @After
    public void tearDown() {
        server.stop();
        if (service != null) {
            service.destroy();
        }
    }

    private static String doorName(GridViewGallery panel) {
        // Child 0 of a gallery is its first page; the first door of that page is read.
        View door = ((ViewGroup) panel.getChildAt(0)).getChildAt(0);
        return ((TextView) door.findViewById(R.id.tv_channel_name)).getText().toString();
    }

    /** SIP service started on resume; panels from unlockInfo, then from the cache; a tap sends the unlock. */
    @Test
    public void doorPanelsListTheDoorsAndATapUnlocks() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> services = new ArrayList<>();
        // getNextStartedService removes each intent it returns, so the loop drains every service
        // started during setup and stops at null.
        for (Intent i; (i = shadowOf(a).getNextStartedService()) != null; ) {
            services.add(i.getComponent().getClassName());
        }
        assertTrue(services.contains(LinphoneService.class.getName()));

        GridViewGallery build = (GridViewGallery) a.findViewById(R.id.gv_build_view);
        GridViewGallery wall = (GridViewGallery) a.findViewById(R.id.gv_wall_view);
        // Both galleries fill from the same asynchronous answer, so the test waits until each has
        // data.
        assertTrue(TestBackend.waitFor(() -> build.hasData() && wall.hasData()));
        assertEquals("3栋单元门", doorName(build));
        assertEquals("翠湖苑南门", doorName(wall));
        // The wall panel is shown because this community has wall doors.
        assertEquals(View.VISIBLE, wall.getVisibility());

        ((ViewGroup) wall.getChildAt(0)).getChildAt(0).performClick();
        assertTrue(TestBackend.waitFor(() -> ShadowToast.showedToast("开锁成功")));
        assertTrue(ShadowToast.showedToast("开锁指令发送成功"));
        JsonObject unlock = DoorApi.unlocks().get(0).getAsJsonObject();
        // The wall gallery's first door is terminal T0004, which belongs to u1002's community, so
        // here the unlock is accepted.
        assertEquals("T0004", unlock.get("terminalSerial").getAsString());
        assertEquals("u1002", unlock.get("userId").getAsString());

        // the next start shows the cached doors before (here: without) an answer
        server.stop();
        // With the server stopped, nothing can answer; the clock moves another second before the
        // second screen is built.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both names come from the cache written by the first run, since no backend call can
        // succeed now.
        assertEquals("3栋单元门", doorName((GridViewGallery) b.findViewById(R.id.gv_build_view)));
        assertEquals("翠湖苑南门", doorName((GridViewGallery) b.findViewById(R.id.gv_wall_view)));
    }

    /** A chat notification opens the chat; sent messages are stored; the call screens open. */
    @Test
    public void chatNotificationAndCallScreens() {
        // The service is created before MainActivity so that the chat and call paths find it
        // running.
        service = Robolectric.buildService(LinphoneService.class).create();
        String to = "sip:8001@127.0.0.1";
        // GoToChat plus a contact URI make MainActivity forward to ChatActivity as soon as it is
        // created.
        Intent intent = new Intent(app, MainActivity.class).putExtra("GoToChat", true).putExtra("ChatContactSipUri", to);
        MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The contact URI is passed on unchanged under the extra name SipUri.
        assertEquals(to, chat.getStringExtra("SipUri"));

        // onMessageSent returns the id under which the message is stored, and the state change is
        // then matched by contact and text.
        int id = a.onMessageSent(to, "开门");
        a.onMessageStateChanged(to, "开门", 1);
        // Message 0 is the only one stored for this contact in the test, so it must carry the
        // returned id and the new status 1.
        ContentValues sent = ChatStorage.getInstance().getMessages(to).get(0);
        assertEquals(id, (int) sent.getAsInteger("id"));
        assertEquals(1, (int) sent.getAsInteger("status"));

        // Even with a null argument, startVideoActivity starts InCallActivity with video turned
        // on.
        a.startVideoActivity(null);
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(InCallActivity.class.getName(), call.getComponent().getClassName());
        assertTrue(call.getBooleanExtra("VideoEnabled", false));
    }
}
