package com.beltario.user.module.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.beltario.user.common.function.photo.activity.PhotoMultipleActivity;
import com.beltario.user.module.personal.personaldata.activity.MyEditorActivity;
import com.ralmelor.user.R;

import backend.BackendServer;
import backend.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        SharedPreferencesUtil.putValue("userId", "u1001");
        SharedPreferencesUtil.putValue("registerMobile", "13800000001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static MyEditorActivity open() {
        MyEditorActivity a = Robolectric.buildActivity(MyEditorActivity.class).setup().get();
        assertTrue(TestBackend.waitFor(() -> !text(a, R.id.tv_nicheng).isEmpty()));
        return a;
    }

    @Test
    public void profileShowsTheStoredValuesAndASaveSendsAndStoresThemKeepingSex() {
        MyEditorActivity a = open();
        assertEquals("张三", text(a, R.id.tv_nicheng));
        assertEquals("13800000001", text(a, R.id.tv_user));
        assertEquals("男", text(a, R.id.tv_my_sex));
        assertEquals("已婚", text(a, R.id.tv_emotional_state));
        assertEquals("教师", text(a, R.id.my_profession));

        a.findViewById(R.id.ll_emotion_state).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        shadowOf((ListView) popup.getContentView()).performItemClick(1);
        assertEquals("单身", text(a, R.id.tv_emotional_state));
        assertFalse(popup.isShowing());
        ((EditText) a.findViewById(R.id.tv_nicheng)).setText("老张");
        ((EditText) a.findViewById(R.id.tv_editor_age)).setText("36");
        a.findViewById(R.id.btn_editor_save).performClick();
        assertTrue(TestBackend.waitFor(a::isFinishing));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("老张", SharedPreferencesUtil.getValue("nickName"));
        assertEquals("0", SharedPreferencesUtil.getValue("sex"));
        assertEquals("1", SharedPreferencesUtil.getValue("affective"));

        // the server has them too: with the local copy gone, the screen shows them again
        SharedPreferencesUtil.putValue("nickName", null);
        SharedPreferencesUtil.putValue("sex", null);
        MyEditorActivity again = open();
        assertEquals("老张", text(again, R.id.tv_nicheng));
        assertEquals("36", text(again, R.id.tv_editor_age));
        assertEquals("男", text(again, R.id.tv_my_sex));
    }

    @Test
    public void anEmptyNicknameOrAnEmojiOrAnAgeOver150IsRefused() {
        MyEditorActivity a = open();
        EditText nick = (EditText) a.findViewById(R.id.tv_nicheng);
        nick.setText("  ");
        a.findViewById(R.id.btn_editor_save).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        nick.setText("Tom\uD83D\uDE00");
        a.findViewById(R.id.btn_editor_save).performClick();
        assertEquals("昵称不允许输入特殊字符和表情", ShadowToast.getTextOfLatestToast());
        nick.setText("Tom");
        ((EditText) a.findViewById(R.id.tv_editor_age)).setText("151");
        a.findViewById(R.id.btn_editor_save).performClick();
        assertEquals("年龄应在150岁之内", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void aPickedAvatarIsSentWithTheNextSave() {
        MyEditorActivity a = open();
        a.findViewById(R.id.ll_owner_photo).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoMultipleActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(1, pick.getIntExtra("photonums", 0));

        Intent picked = new Intent().putExtra("imageId", new ArrayList<>(Arrays.asList("img7")))
                .putExtra("samllPath", new ArrayList<>(Arrays.asList("http://127.0.0.1/oss/avatar.png")));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, picked);
        a.findViewById(R.id.btn_editor_save).performClick();
        assertTrue(TestBackend.waitFor(a::isFinishing));
        assertEquals("http://127.0.0.1/oss/avatar.png", SharedPreferencesUtil.getValue("smallHeadPicPath"));

        SharedPreferencesUtil.putValue("smallHeadPicPath", null);
        open();
        assertTrue(TestBackend.waitFor(() -> "http://127.0.0.1/oss/avatar.png".equals(SharedPreferencesUtil.getValue("smallHeadPicPath"))));
    }
}
