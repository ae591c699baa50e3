/*
 * Tests the park month-card flow under Robolectric, using native graphics and a fixed 360x640dp
 * xhdpi screen so that widths can be measured. A plate is typed on the app's own keyboard, and the
 * function type stored beforehand decides what follows. In charge mode the plate's renewal quote
 * is fetched; in transact mode the application form is shown, with its SMS code, photos and extra
 * fields. The success screen closes the flow. Each test starts the backend and stores a user id
 * and a park id before building screens. MonthCardApi.current() is read back for issued SMS codes
 * and submitted applications, so assertions check what the client actually sent.
 */
package com.beltario.user.module.park.parkmonthcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.beltario.user.common.function.photo.activity.PhotoMultipleActivity;
import com.beltario.user.common.utils.image.ShowNetWorkOrLocalImageActivity;
import com.beltario.user.module.park.parkmonthcard.activity.MonthCardApplySuccessActivity;
import com.beltario.user.module.park.parkmonthcard.activity.ParkCardInputCarNoActivity;
import com.beltario.user.module.park.parkmonthcard.pojo.MonthCardTransactPhotoPojo;
import com.beltario.user.module.park.parkmonthcard.pojo.ParkCardApplyInfoPojo;
import com.beltario.user.module.park.parkmonthcard.view.AddPhotoView;
import com.beltario.user.module.park.parkmonthcard.view.ParkMonthCardApplyView;
import com.beltario.user.module.park.parkmonthcard.vo.ParkCardExtraDataVo;
import com.google.gson.Gson;
import com.ralmelor.user.R;

import backend.BackendServer;
import backend.MonthCardApi;
import backend.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Plate entry, the renewal quote by plate, and the month-card application with SMS code and photos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MonthCardApplyTest {
    /**
     * Backend for the running test; stopped in tearDown.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // Stored before every test because the plate and form screens are built afterwards and
        // expect an account and a park to be present.
        SharedPreferencesUtil.putValue("userId", "u1001");
        SharedPreferencesUtil.putValue("monthCardParkId", "P001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads a TextView's text under the given root; a wrong id or a non-TextView fails the test
     * with an exception.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The function type is stored before setup(), so the screen is built in that mode: its title
     * and whether a plate leads to a quote or to the form follow it.
     */
    private static ParkCardInputCarNoActivity plate(String functionType) {
        SharedPreferencesUtil.putValue("monthCardFunctionType", functionType);
        return Robolectric.buildActivity(ParkCardInputCarNoActivity.class).setup().get();
    }

    /** Types the plate on the app's keyboard and confirms. */
    private static void type(Activity activity, String... keys) {
        // Keys are found by their tag inside the keyboard, so each string must match a key's tag
        // exactly.
        View keyboard = activity.findViewById(R.id.ll_car_no_input_keyboard);
        View confirm = activity.findViewById(R.id.btn_confirm_car_no);
        for (String key : keys) {
            // Checked before every key, so confirm must become enabled exactly at the last key:
            // seven keys for a standard plate, eight after switching to new energy below.
            assertFalse(confirm.isEnabled());
            keyboard.findViewWithTag(key).performClick();
        }
        assertTrue(confirm.isEnabled());
        confirm.performClick();
    }

    /** The box is wide enough to show the whole text. */
    private static boolean fits(View root, int id, String text) {
        TextView box = root.findViewById(id);
        // Strict comparison of the text's measured width with the content width, that is the view
        // width minus total left and right padding; a view not yet laid out has width 0, so this
        // fails.
        return box.getPaint().measureText(text) < box.getWidth() - box.getTotalPaddingLeft() - box.getTotalPaddingRight();
    }

    private static String tip() {
        // Reads the message view of the most recent dialog; null when that dialog has no such
        // view.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
        return message == null ? null : message.getText().toString();
    }

    @Test
    public void aPlateInChargeModeShowsItsRenewalQuote() {
        ParkCardInputCarNoActivity activity = plate("monthCardCharge");
        assertEquals("月卡充值", text(activity.getWindow().getDecorView(), R.id.tv_title_name));
        // Seven keys make a complete standard plate; the quote section appears once the reply
        // arrives, showing the backend's due amount, and the keyboard is hidden.
        type(activity, "粤", "B", "1", "2", "3", "4", "5");
        final View quote = activity.findViewById(R.id.ll_park_card_recharge_info);
        assertTrue(TestBackend.waitFor(() -> quote.getVisibility() == View.VISIBLE));
        assertEquals("300.0元", text(quote, R.id.tv_recharge_due_money));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_car_no_input_keyboard).getVisibility());
        // a plate without a card at this park gets no quote
        type(plate("monthCardCharge"), "粤", "B", "9", "9", "9", "9", "9");
        assertTrue(TestBackend.waitFor(() -> "该车牌在此停车场没有月卡".equals(tip())));
    }

    @Test
    public void aPlateWithACardMayNotApply() {
        ParkCardInputCarNoActivity activity = plate("monthCardTransact");
        type(activity, "粤", "B", "1", "2", "3", "4", "5");
        // In transact mode a plate that already has a card gets a dialog and the form stays
        // hidden.
        assertTrue(TestBackend.waitFor(() -> "该车牌已办理月卡".equals(tip())));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_park_card_apply).getVisibility());
    }

    @Test
    public void applicationWithPhotosNeedsTheRightSmsCode() throws Exception {
        final ParkCardInputCarNoActivity activity = plate("monthCardTransact");
        assertEquals("月卡申请", text(activity.getWindow().getDecorView(), R.id.tv_title_name));
        // This plate has no card, so the form opens; the backend's reply here yields the
        // driver-licence block, no policy block and two extra-data rows.
        type(activity, "粤", "B", "0", "0", "0", "0", "1");
        final View form = activity.findViewById(R.id.ll_park_card_apply);
        assertTrue(TestBackend.waitFor(() -> form.getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, form.findViewById(R.id.view_driver_license).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.view_policy).getVisibility());
        LinearLayout extra = form.findViewById(R.id.ll_extra_data);
        assertEquals(2, extra.getChildCount());
        // the form fills the screen's width: a phone number and an SMS code show whole, a photo tile is square
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fits(form, R.id.et_apply_phone_num, "13912345678"));
        assertTrue(fits(form, R.id.et_apply_verification_code, "000000"));
        View tile = ((GridView) form.findViewById(R.id.view_driving_license).findViewById(R.id.gv_photo)).getChildAt(0);
        // A tile at least as wide as it is tall passes; with width equal to height this is the
        // square case.
        assertTrue(tile.getWidth() >= tile.getHeight());

        // a photo: the picker is asked for one, its answer shows and can be viewed
        ShadowActivity shadow = shadowOf(activity);
        GridView grid = form.findViewById(R.id.view_driving_license).findViewById(R.id.gv_photo);
        // Tapping the empty first tile starts the photo picker for a result, asking for exactly
        // one photo.
        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(PhotoMultipleActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(1, pick.intent.getIntExtra("photonums", 0));
        // An empty temporary file gives the picker's answer a path that exists on disk.
        File photo = File.createTempFile("licence", ".jpg");
        new FileOutputStream(photo).close();
        // The answer carries parallel lists: local paths under the samllPath key and uploaded
        // image ids under imageId.
        Intent picked = new Intent().putExtra("samllPath", new ArrayList<>(Arrays.asList(photo.getPath())))
                .putExtra("imageId", new ArrayList<>(Arrays.asList("img-7")));
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, picked);
        // Tapping the now filled tile opens a dialog whose show action starts the image viewer
        // with the local path.
        grid.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.show).performClick();
        Intent shown = shadow.getNextStartedActivity();
        assertEquals(ShowNetWorkOrLocalImageActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(photo.getPath(), shown.getStringExtra("nowImage"));

        ((EditText) form.findViewById(R.id.et_apply_name)).setText("张三");
        ((EditText) form.findViewById(R.id.et_apply_phone_num)).setText("13800138000");
        ((EditText) extra.getChildAt(0).findViewById(R.id.et_info_content)).setText("Acme");
        // The code button disables at once on the click, before the reply; the wait lasts until
        // the backend has issued a code for this number.
        form.findViewById(R.id.btn_apply_get_verification_code).performClick();
        assertFalse(form.findViewById(R.id.btn_apply_get_verification_code).isEnabled());
        assertTrue(TestBackend.waitFor(() -> MonthCardApi.current().smsCode("13800138000") != null));

        ((EditText) form.findViewById(R.id.et_apply_verification_code)).setText("x");
        // The wrong code is refused by the backend with a dialog, and no application is recorded.
        form.findViewById(R.id.btn_confirm_info).performClick();
        assertTrue(TestBackend.waitFor(() -> "验证码错误".equals(tip())));
        assertTrue(MonthCardApi.current().applications().isEmpty());

        ((EditText) form.findViewById(R.id.et_apply_verification_code)).setText(MonthCardApi.current().smsCode("13800138000"));
        // With the right code the screen finishes and the success screen starts; the sent
        // application lists the picked image id and, for the one filled extra row, its label, a
        // colon, the typed value and a trailing comma.
        form.findViewById(R.id.btn_confirm_info).performClick();
        assertTrue(TestBackend.waitFor(activity::isFinishing));
        assertEquals(MonthCardApplySuccessActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals("[\"img-7\"]", MonthCardApi.current().applications().get(0).get("imageIds").toString());
        assertEquals("公司名称:Acme,", MonthCardApi.current().applications().get(0).get("extraText").getAsString());
    }

    @Test
    public void photosClearedWithTheFormAreNotSent() throws Exception {
        ParkCardInputCarNoActivity activity = plate("monthCardTransact");
        type(activity, "粤", "B", "0", "0", "0", "0", "2");
        final View form = activity.findViewById(R.id.ll_park_card_apply);
        assertTrue(TestBackend.waitFor(() -> form.getVisibility() == View.VISIBLE));
        GridView grid = form.findViewById(R.id.view_driving_license).findViewById(R.id.gv_photo);
        grid.performItemClick(null, 0, 0);
        // The picker started by the tap above is answered with one photo and image id.
        Intent picked = new Intent().putExtra("samllPath", new ArrayList<>(Arrays.asList(File.createTempFile("licence", ".jpg").getPath())))
                .putExtra("imageId", new ArrayList<>(Arrays.asList("img-8")));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);

        // another car type clears the form; the photo goes with it
        ((RadioButton) activity.findViewById(R.id.rb_type_new_energy)).setChecked(true);
        // A new-energy plate needs eight characters, so type expects confirm to stay disabled
        // until the eighth key; the plate is sent joined as 粤B000003, and with the form cleared
        // the image id list is empty.
        type(activity, "粤", "B", "0", "0", "0", "0", "0", "3");
        assertTrue(TestBackend.waitFor(() -> form.getVisibility() == View.VISIBLE));
        ((EditText) form.findViewById(R.id.et_apply_name)).setText("李四");
        ((EditText) form.findViewById(R.id.et_apply_phone_num)).setText("13800138001");
        form.findViewById(R.id.btn_apply_get_verification_code).performClick();
        assertTrue(TestBackend.waitFor(() -> MonthCardApi.current().smsCode("13800138001") != null));
        ((EditText) form.findViewById(R.id.et_apply_verification_code)).setText(MonthCardApi.current().smsCode("13800138001"));
        form.findViewById(R.id.btn_confirm_info).performClick();
        assertTrue(TestBackend.waitFor(activity::isFinishing));
        assertEquals("粤B000003", MonthCardApi.current().applications().get(0).get("parkCarNo").getAsString());
        assertEquals("[]", MonthCardApi.current().applications().get(0).get("imageIds").toString());
    }

    @Test
    public void aResumedCooldownThenANewCodeAndASecondShowingOfTheForm() {
        // a code was sent 45 s ago: the form resumes the cooldown for the 15 s left
        SharedPreferencesUtil.putValue("startCountDownTime", System.currentTimeMillis() - 45000);
        // The stored start time is 45 s in the past, so the form is expected to open with the code
        // button already locked.
        ParkCardInputCarNoActivity activity = plate("monthCardTransact");
        type(activity, "粤", "B", "0", "0", "0", "0", "1");
        final ParkMonthCardApplyView form = activity.findViewById(R.id.ll_park_card_apply);
        assertTrue(TestBackend.waitFor(() -> form.getVisibility() == View.VISIBLE));
        View code = form.findViewById(R.id.btn_apply_get_verification_code);
        assertFalse(code.isEnabled());
        // 60 s minus the 45 already elapsed leaves 15 s; idling 16 s passes that point, so the
        // button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertTrue(code.isEnabled());
        // a new code locks the button for the full minute
        ((EditText) form.findViewById(R.id.et_apply_phone_num)).setText("13800138000");
        code.performClick();
        assertTrue(TestBackend.waitFor(() -> MonthCardApi.current().smsCode("13800138000") != null));
        // 20 s into a fresh 60 s lock, the button is still disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertFalse(code.isEnabled());
        // showing the form again keeps its extra text field
        ParkCardApplyInfoPojo info = new ParkCardApplyInfoPojo();
        info.setParkCardExtraDataVoList(Arrays.asList(new Gson().fromJson("{\"description\":\"公司名称\",\"type\":\"1\"}", ParkCardExtraDataVo.class)));
        // Showing the form again with one extra field leaves exactly one row, so the rows from the
        // earlier showing are not kept alongside the new ones.
        form.showApplyInfoView(info);
        assertEquals(1, ((LinearLayout) form.findViewById(R.id.ll_extra_data)).getChildCount());
    }

    @Test
    public void aPhotoViewGivenSeveralPhotosShowsTheTappedOne() {
        ParkCardInputCarNoActivity activity = plate("monthCardTransact");
        // The photo view is fed directly on the plate screen, without typing a plate or opening
        // the form.
        AddPhotoView photos = activity.findViewById(R.id.view_driving_license);
        List<MonthCardTransactPhotoPojo> list = new ArrayList<>();
        for (String path : new String[] {"/a.jpg", "/b.jpg"}) {
            MonthCardTransactPhotoPojo pojo = new MonthCardTransactPhotoPojo();
            pojo.setPhotoPath(path);
            list.add(pojo);
        }
        photos.update(list);
        ((GridView) photos.findViewById(R.id.gv_photo)).performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.show).performClick();
        assertEquals("/b.jpg", shadowOf(activity).getNextStartedActivity().getStringExtra("nowImage"));
    }

    @Test
    public void theSuccessScreenLeavesOtherKeysAloneAndTakesBackOnce() {
        MonthCardApplySuccessActivity activity = Robolectric.buildActivity(MonthCardApplySuccessActivity.class).setup().get();
        // A volume key is passed over and the screen stays open.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(activity.isFinishing());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.dispatchKeyEvent(back);
        // A repeat of the same back press follows the first; the screen finishes and plate entry
        // is started once, so the next queued start is null.
        activity.dispatchKeyEvent(KeyEvent.changeTimeRepeat(back, back.getEventTime(), 1));
        assertTrue(activity.isFinishing());
        assertEquals(ParkCardInputCarNoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theSuccessScreenLeadsBackToPlateEntry() {
        MonthCardApplySuccessActivity activity = Robolectric.buildActivity(MonthCardApplySuccessActivity.class).setup().get();
        // The back icon does the same as the back key: it finishes and reopens plate entry.
        assertEquals("停车月卡", text(activity.getWindow().getDecorView(), R.id.tv_title_name));
        activity.findViewById(R.id.img_back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(ParkCardInputCarNoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
