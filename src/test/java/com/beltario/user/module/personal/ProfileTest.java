/*
 * Exercises the personal-data editor against the local backend: loading stored values, validation
 * on save, saving to both the server and the preferences, and a new avatar passed through the
 * photo picker. open() builds the editor and waits until the nickname field has text, which marks
 * the profile as loaded. Saving is checked twice: once in the preferences the screen writes, and
 * once by clearing those preferences and reopening, so the values must come back from the server.
 * The avatar test removes the local image and the loader's caches to force a download, then stops
 * the server to force the local copy.
 */
package com.beltario.user.module.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.beltario.user.common.function.photo.activity.PhotoMultipleActivity;
import com.beltario.user.module.personal.personaldata.activity.MyEditorActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralmelor.user.R;
import com.valtano.alibaba.oss.OSSUploadPicManager;

import backend.BackendServer;
import backend.PushApi;
import backend.TestBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        SharedPreferencesUtil.putValue("userId", "u1001");
        // tv_user is expected to show this same number.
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
        // An empty nickname means the profile answer has not been applied yet, so the test polls
        // until the field has text.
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
        // Item index 1 is picked; after saving, the preferences hold affective "1" for it.
        shadowOf((ListView) popup.getContentView()).performItemClick(1);
        assertEquals("单身", text(a, R.id.tv_emotional_state));
        assertFalse(popup.isShowing());
        ((EditText) a.findViewById(R.id.tv_nicheng)).setText("老张");
        // a space before the age is dropped
        ((EditText) a.findViewById(R.id.tv_editor_age)).setText(" 36");
        // Sex was never touched, so the save stores it as "0", the value the screen showed as 男.
        a.findViewById(R.id.btn_editor_save).performClick();
        assertTrue(TestBackend.waitFor(a::isFinishing));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("老张", SharedPreferencesUtil.getValue("nickName"));
        assertEquals("36", SharedPreferencesUtil.getValue("age"));
        assertEquals("0", SharedPreferencesUtil.getValue("sex"));
        assertEquals("1", SharedPreferencesUtil.getValue("affective"));

        // the server has them too: with the local copy gone, the screen shows them again
        SharedPreferencesUtil.putValue("nickName", null);
        // Only nickname and sex are cleared locally, so on reopening those two can come only from
        // the server's copy.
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
        // The checks run in order: a blank nickname, then one ending in a surrogate-pair emoji,
        // then an age of 151 with a valid nickname; each gets its own toast.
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
        // None of the three refused saves closes the screen.
        assertFalse(a.isFinishing());
    }

    /** Whether the image view shows a loaded picture of that colour. */
    private static boolean shows(ImageView view, int color) {
        Drawable d = view.getDrawable();
        // A drawable that is not a BitmapDrawable counts as not shown; only the top-left pixel is
        // compared, which is enough for a single solid colour.
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getPixel(0, 0) == color;
    }

    /**
     * Native graphics mode makes Bitmap compress and getPixel work on real pixel data, which both
     * writing the PNG and the colour check need.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedAvatarShowsAgainFromTheServerAndFromTheLocalCopy() throws Exception {
        // Upload settings are stored before the picker runs; the backend's JSON is reparsed from
        // its text into an org.json object.
        OSSUploadPicManager.saveOSSInfo(new JSONObject(PushApi.ossInfo().toString()));
        MyEditorActivity a = open();
        a.findViewById(R.id.ll_owner_photo).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoMultipleActivity.class.getName(), pick.getComponent().getClassName());
        // The editor asks the picker for one picture only.
        assertEquals(1, pick.getIntExtra("photonums", 0));

        // the picker uploads a red picture from the gallery
        File picture = File.createTempFile("avatar", ".png");
        // An 8 by 8 solid red image; PNG is lossless, so the decoded pixel can match Color.RED
        // exactly.
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (OutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity picker = Robolectric.buildActivity(PhotoMultipleActivity.class, pick).setup().get();
        // The picker opens the gallery for a result; answering with the temp file's URI lets it
        // upload the file and finish with its result intent.
        Intent gallery = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(TestBackend.waitFor(picker::isFinishing));
        Intent picked = shadowOf(picker).getResultIntent();
        // The picker's result intent goes back to the editor as the reply to the editor's own
        // request.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, picked);
        a.findViewById(R.id.btn_editor_save).performClick();
        assertTrue(TestBackend.waitFor(a::isFinishing));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // without the local copy (nor the loader's), the server's picture shows
        String local = SharedPreferencesUtil.getValue("smallHeadPicPath");
        new File(local).delete();
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        SharedPreferencesUtil.putValue("smallHeadPicPath", null);
        ImageView avatar = (ImageView) open().findViewById(R.id.owner_photo);
        // With no local file and both loader caches empty, the red picture can only come from the
        // server.
        assertTrue(TestBackend.waitFor(() -> shows(avatar, Color.RED)));
        // offline, the local copy shows
        new File(local).getParentFile().mkdirs();
        Files.copy(picture.toPath(), new File(local).toPath());
        server.stop();
        SharedPreferencesUtil.putValue("smallHeadPicPath", local);
        ImageView offline = (ImageView) Robolectric.buildActivity(MyEditorActivity.class).setup().get().findViewById(R.id.owner_photo);
        assertTrue(TestBackend.waitFor(() -> shows(offline, Color.RED)));
    }
}
