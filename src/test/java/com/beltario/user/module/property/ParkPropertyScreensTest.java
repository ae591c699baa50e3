/*
 * Robolectric tests that drive the park and property screens and their adapters against a local
 * backend, which is started fresh before each test and stopped after it. Each test builds an
 * activity, dialog or adapter and acts on it through its views. Work that waits on a server reply
 * is polled with TestBackend.waitFor before the assertions run, and the tests then check view
 * text, started intents, activity results, toasts or dialogs. The shared state is the server field
 * and the "userId" preference that setUp sets, which one test overwrites. The helpers tip() and
 * row() read the latest dialog's message and find a car row by its plate text.
 */
package com.beltario.user.module.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.common.utils.json.GsonUtil;
import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.beltario.user.common.view.linearlayout.listview.LinearLayoutListView;
import com.beltario.user.module.park.carcertification.activity.CarOwnerCertificationActivity;
import com.beltario.user.module.park.carcontrol.activity.CarControlActivity;
import com.beltario.user.module.park.carcontrol.dto.ParkCarControlDto;
import com.beltario.user.common.utils.db.DataBaseHelper;
import com.beltario.user.common.view.dialog.VoiceManagerDialog;
import com.beltario.user.module.park.other.activity.CardPrePaidActivity;
import com.beltario.user.module.park.other.activity.ChooseParkInfoActivity;
import com.beltario.user.module.park.other.po.ParkCardVo;
import com.beltario.user.module.park.parkpay.activity.ParkConfirmPayActivity;
import com.beltario.user.module.park.parkpay.vo.PayInfo;
import com.beltario.user.module.property.bill.adapter.YearGridViewAdapter;
import com.beltario.user.module.property.callproperty.activity.CallPropertyActivity;
import com.beltario.user.module.property.maintenanceservice.adapter.ImageAdapter;
import com.beltario.user.module.property.maintenanceservice.adapter.RecordingAdapter;
import com.beltario.user.module.property.maintenanceservice.pojo.VoicePojo;
import com.beltario.user.module.unlicensedcar.ObtainRandomCarNoUtil;
import com.beltario.user.module.unlicensedcar.UnlicensedCarTestActivity;
import com.beltario.user.module.unlicensedcar.UnlicensedCarTestManage;
import com.ralmelor.user.R;

import backend.BackendServer;
import backend.TestBackend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ParkPropertyScreensTest {
    /**
     * Backend handle for the current test; recordingAdapterLoadsOnTapAndReleases also uses its
     * port to build the recording URLs.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // A new backend per test means a change made by one test, such as a lock, an entry or a
        // deletion, is not seen by the next one.
        server = TestBackend.start();
        // Default user identity the screens read; callPropertyRefusedShowsTheServerMessage
        // replaces it with "nobody".
        SharedPreferencesUtil.putValue("userId", "u1001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Text of the tip dialog shown last. */
    static String tip() {
        // The message view is looked up by the base-common library's id, not the app's R. A dialog
        // without that view yields "", so a waitFor predicate comparing text just stays false and
        // keeps polling instead of throwing.
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(com.example.basecommon.R.id.tv_message);
        return message == null ? "" : message.getText().toString();
    }

    /**
     * Linear scan of the rendered children, comparing the plate text exactly; returns null when no
     * row matches, which the delete test uses to confirm a removal.
     */
    private static View row(LinearLayoutListView list, String carNo) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (carNo.equals(((TextView) row.findViewById(R.id.tx_park_car_control_car_no)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void carControlListsCarsAndLocksOnlyWhereTheParkAllows() {
        // setup() runs create, start and resume, so the list request is already sent; the three
        // rows only appear after the reply, hence the waitFor.
        CarControlActivity activity = Robolectric.buildActivity(CarControlActivity.class).setup().get();
        LinearLayoutListView list = activity.findViewById(R.id.lv_car_control);
        assertTrue(TestBackend.waitFor(() -> list.getChildCount() == 3));

        View inP1 = row(list, "粤A12345");
        TextView state = inP1.findViewById(R.id.tx_park_car_control_state);
        assertEquals("未锁定", state.getText().toString());
        assertEquals("阳光花园停车场", ((TextView) inP1.findViewById(R.id.tx_park_car_control_park_name)).getText().toString());
        // Two clicks in a row: the first must lock and the second unlock, and each one is awaited
        // because the state text changes only after the reply.
        inP1.findViewById(R.id.ll_park_car_control_button).performClick();
        assertTrue(TestBackend.waitFor(() -> "已锁定".equals(state.getText().toString())));
        inP1.findViewById(R.id.ll_park_car_control_button).performClick();
        assertTrue(TestBackend.waitFor(() -> "未锁定".equals(state.getText().toString())));

        // P2 does not allow remote locking: a tip, the row stays
        View inP2 = row(list, "粤B54321");
        inP2.findViewById(R.id.ll_park_car_control_button).performClick();
        // Checked without waitFor, so the tip must already be showing when performClick returns.
        assertEquals(activity.getString(R.string.str_not_open_car_control), tip());
        assertEquals("未锁定", ((TextView) inP2.findViewById(R.id.tx_park_car_control_state)).getText().toString());

        // a car outside any park cannot be controlled
        View outside = row(list, "粤C11111");
        // For a car outside a park the data section is hidden and the button refuses clicks, so no
        // lock request can be sent from this row.
        assertEquals(View.GONE, outside.findViewById(R.id.ll_park_car_control_data_show).getVisibility());
        assertFalse(outside.findViewById(R.id.ll_park_car_control_button).isClickable());
    }

    @Test
    public void uncertifiedCarOpensCertificationAndDeleteRemovesACar() {
        CarControlActivity activity = Robolectric.buildActivity(CarControlActivity.class).setup().get();
        LinearLayoutListView list = activity.findViewById(R.id.lv_car_control);
        assertTrue(TestBackend.waitFor(() -> list.getChildCount() == 3));

        TextView improve = row(list, "粤B54321").findViewById(R.id.tx_park_car_control_other);
        assertEquals(activity.getString(R.string.str_improve_info), improve.getText().toString());
        improve.performClick();
        // getNextStartedActivity removes the intent from the queue. The "parkCarControlDto" extra
        // must carry the same plate, because the certification screen built from this intent shows
        // it in tv_car_no.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarOwnerCertificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("粤B54321", ((ParkCarControlDto) next.getSerializableExtra("parkCarControlDto")).getCarNo());
        CarOwnerCertificationActivity certification = Robolectric.buildActivity(CarOwnerCertificationActivity.class, next).setup().get();
        assertEquals("粤B54321", ((TextView) certification.findViewById(R.id.tv_car_no)).getText().toString());

        // Deleting is asynchronous; the wait needs both the count to drop to 2 and the row to be
        // gone, so a re-render that keeps the car would fail.
        row(list, "粤C11111").findViewById(R.id.iv_car_control_del).performClick();
        assertTrue(TestBackend.waitFor(() -> list.getChildCount() == 2 && row(list, "粤C11111") == null));
    }

    @Test
    public void callPropertyShowsTheCommunityContactsAndDials() {
        // The community code selects the contact set: "C001" gives two contacts, "C002" none, and
        // an empty code with user "nobody" gives a refusal message.
        SharedPreferencesUtil.putValue("smallCommunityCode", "C001");
        CallPropertyActivity activity = Robolectric.buildActivity(CallPropertyActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_call_property);
        assertTrue(TestBackend.waitFor(() -> list.getAdapter().getCount() == 2));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_no_data).getVisibility());
        // With a null convertView the adapter inflates a fresh row. Clicking it must start
        // ACTION_DIAL with a tel: URI, which opens the dialler instead of placing the call.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("物业服务中心", ((TextView) first.findViewById(R.id.tv_call_property_name)).getText().toString());
        first.performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:020-12345678", dial.getDataString());
    }

    @Test
    public void callPropertyWithoutContactsShowsTheHint() {
        SharedPreferencesUtil.putValue("smallCommunityCode", "C002");
        CallPropertyActivity activity = Robolectric.buildActivity(CallPropertyActivity.class).setup().get();
        View hint = activity.findViewById(R.id.rl_no_data);
        assertTrue(TestBackend.waitFor(() -> hint.getVisibility() == View.VISIBLE));
        // With no contacts the placeholder shows the app's own string rather than server text.
        assertEquals(activity.getString(R.string.str_no_property_contacts),
                ((TextView) activity.findViewById(R.id.tv_have_not_data)).getText().toString());
    }

    @Test
    public void callPropertyRefusedShowsTheServerMessage() {
        SharedPreferencesUtil.putValue("userId", "nobody");
        SharedPreferencesUtil.putValue("smallCommunityCode", "");
        CallPropertyActivity activity = Robolectric.buildActivity(CallPropertyActivity.class).setup().get();
        TextView hint = activity.findViewById(R.id.tv_have_not_data);
        // In this case the placeholder text comes from the backend's message, so it is compared
        // with that literal after waiting.
        assertTrue(TestBackend.waitFor(() -> "请先选择小区".equals(hint.getText().toString())));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_no_data).getVisibility());
    }

    @Test
    public void prepaidCardOrderOpensThePayScreenWithThatOrder() throws Exception {
        // a stored card that may be prepaid
        ParkCardVo card = GsonUtil.getGson().fromJson("{\"icCode\":\"IC001\",\"icType\":1}", ParkCardVo.class);
        DataBaseHelper.getInstance().getDbUtilsInstance(RuntimeEnvironment.getApplication()).save(card);
        CardPrePaidActivity activity = Robolectric.buildActivity(CardPrePaidActivity.class).setup().get();
        AutoCompleteTextView cardNo = activity.findViewById(R.id.et_park_card_prepaid_card_no);
        assertEquals(1, cardNo.getAdapter().getCount());

        // The park picker's reply is faked with receiveResult, using the same "id" and "name"
        // extras that ChooseParkInfoActivity returns in chooseParkInfoReturnsTheTappedPark.
        activity.findViewById(R.id.tv_park_card_prepaid_park).performClick();
        Intent choose = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("id", "P1").putExtra("name", "阳光花园停车场"));
        cardNo.setText("IC001");
        ((RadioButton) activity.findViewById(R.id.rb_park_card_prepaid_200)).setChecked(true);
        assertEquals("200", ((TextView) activity.findViewById(R.id.tv_park_card_prepaid_pay_money)).getText().toString());
        activity.findViewById(R.id.bt_park_card_prepaid_submit).performClick();
        // One-element array so the lambda can store the intent: getNextStartedActivity consumes
        // it, so the value polled inside waitFor has to be kept for the checks below.
        Intent[] next = new Intent[1];
        assertTrue(TestBackend.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals(ParkConfirmPayActivity.class.getName(), next[0].getComponent().getClassName());
        PayInfo payInfo = (PayInfo) next[0].getSerializableExtra("payInfo");
        // Order type 3 and a due amount of exactly 200 (delta 0); the form also finishes once it
        // hands over to the pay screen.
        assertEquals(3, payInfo.getOrderType());
        assertEquals(200, payInfo.getDueMoney(), 0);
        assertTrue(activity.isFinishing());
        // the pay screen opens on that order
        ParkConfirmPayActivity pay = Robolectric.buildActivity(ParkConfirmPayActivity.class, next[0]).setup().get();
        // Example: a due amount of 200 is shown as "￥200.00", with two decimals; the order number
        // shown must equal the one in PayInfo.
        assertEquals("￥200.00", ((TextView) pay.findViewById(R.id.tx_totalprice)).getText().toString());
        assertEquals(payInfo.getOrderNo(), ((TextView) pay.findViewById(R.id.tv_park_pay_number)).getText().toString());
    }

    @Test
    public void prepaidOrderWithoutAmountStaysOnTheForm() {
        CardPrePaidActivity activity = Robolectric.buildActivity(CardPrePaidActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.et_park_card_prepaid_card_no)).setText("IC001");
        // A card number with no park chosen and no amount picked: submitting must raise the
        // choose-park toast first and neither start an activity nor finish.
        activity.findViewById(R.id.bt_park_card_prepaid_submit).performClick();
        assertTrue(TestBackend.waitFor(() -> "请选择车场".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void chooseParkInfoReturnsTheTappedPark() {
        Activity activity = Robolectric.buildActivity(ChooseParkInfoActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_park_info);
        assertTrue(TestBackend.waitFor(() -> list.getAdapter().getCount() == 2));
        // Position 1 is the second park, so the result must carry "P2" and its name with
        // RESULT_OK, and the picker must finish.
        list.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("P2", shadowOf(activity).getResultIntent().getStringExtra("id"));
        assertEquals("滨江广场停车场", shadowOf(activity).getResultIntent().getStringExtra("name"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unlicensedCarEntersOnceAtTheChosenGate() {
        // The manager starts the test screen from the application context, so the intent is taken
        // from the application's shadow and not from an activity.
        UnlicensedCarTestManage.startUnlicensedCarTest(RuntimeEnvironment.getApplication());
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        UnlicensedCarTestActivity activity = Robolectric.buildActivity(UnlicensedCarTestActivity.class, start).setup().get();
        TextView carNo = activity.findViewById(R.id.et_unlicensed_car_no);
        View allow = activity.findViewById(R.id.btn_unlicensed_allow_enter);
        // A generated plate is already filled in, at least 7 characters long; the allow button
        // stays disabled until both a park and a gate code are set.
        assertTrue(carNo.getText().length() >= 7);
        assertFalse(allow.isEnabled());

        activity.findViewById(R.id.tv_unlicensed_choose_park).performClick();
        // This screen starts the picker for a result, so the intent comes from
        // getNextStartedActivityForResult; receiveResult needs that pending request to deliver the
        // park.
        Intent choose = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ChooseParkInfoActivity.class.getName(), choose.getComponent().getClassName());
        shadowOf(activity).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("id", "P1").putExtra("name", "阳光花园停车场"));
        ((TextView) activity.findViewById(R.id.et_unlicensed_gate_code)).setText("G1");
        // Checked right after setText, so enabling follows the park result and the text change
        // synchronously.
        assertTrue(allow.isEnabled());

        allow.performClick();
        assertTrue(TestBackend.waitFor(() -> activity.getString(R.string.str_allow_enter_success).equals(tip())));
        // the same car cannot enter twice
        allow.performClick();
        // The second click for the same plate is refused, and the backend's message shows in the
        // tip dialog.
        assertTrue(TestBackend.waitFor(() -> "该车辆已在场内".equals(tip())));
    }

    @Test
    public void randomPlateIsProvinceLetterAndFiveOrSixCharactersAndNew() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> provinces = new ArrayList<>();
        // Province prefixes are the union of the four string arrays, so a plate starting with any
        // entry of any of them is accepted.
        for (int id : new int[]{R.array.carNumPreProvinceFir, R.array.carNumPreProvinceSec, R.array.carNumPreProvinceThr, R.array.lastCarNumPreProvince}) {
            provinces.addAll(Arrays.asList(activity.getResources().getStringArray(id)));
        }
        String previous = "";
        for (int i = 0; i < 50; i++) {
            String plate = ObtainRandomCarNoUtil.get(activity, previous);
            assertNotEquals(previous, plate);
            assertTrue(plate, provinces.contains(plate.substring(0, 1)));
            assertTrue(plate, plate.substring(1).matches("[A-HJ-NP-Z][0-9A-HJ-NP-Z]{5,6}"));
            previous = plate;
        }
        // Once the calls have returned, the generator must report that it is no longer generating.
        assertFalse(ObtainRandomCarNoUtil.isBeingGenerated());
    }

    @Test
    public void yearGridGreysPastPrepaidAndCurrentMonths() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One year of twelve month flags; index 7 set to 1 marks that month as prepaid.
        int[][] bills = new int[1][12];
        bills[0][7] = 1;
        YearGridViewAdapter adapter = new YearGridViewAdapter(activity, 2026, 2026, 3, bills, 0);
        assertEquals(12, adapter.getCount());
        View pastCell = adapter.getView(1, null, null);
        CheckBox past = pastCell.findViewById(R.id.month);
        View current = adapter.getView(3, null, null);
        View prepaid = adapter.getView(7, null, null);
        // Positions are zero-based months: position 9 is labelled "10月". Before position 3 is
        // past, position 3 is current and position 7 is prepaid, and only the last of these four
        // is open.
        CheckBox open = adapter.getView(9, null, null).findViewById(R.id.month);
        assertFalse(past.isEnabled());
        assertFalse(((CheckBox) current.findViewById(R.id.month)).isEnabled());
        assertFalse(((CheckBox) prepaid.findViewById(R.id.month)).isEnabled());
        // The prepaid cell also shows its frame_bill_yu marker.
        assertEquals(View.VISIBLE, prepaid.findViewById(R.id.frame_bill_yu).getVisibility());
        assertTrue(open.isEnabled());
        assertEquals("10月", open.getText().toString());
        // another year: nothing is past, also on a reused cell
        adapter.setShowYear(2027);
        assertTrue(((CheckBox) adapter.getView(1, pastCell, null).findViewById(R.id.month)).isEnabled());
        assertEquals(Color.BLACK, past.getCurrentTextColor());
    }

    @Test
    public void recordingAdapterLoadsOnTapAndReleases() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<VoicePojo> voices = Arrays.asList(new VoicePojo("http://127.0.0.1:" + server.port() + "/a.amr"), new VoicePojo("http://127.0.0.1:" + server.port() + "/b.amr"));
        // the player knows the second recording and is still preparing it while the dialog shows
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voices.get(1).getUrl()), new ShadowMediaPlayer.MediaInfo(30000, -1));
        RecordingAdapter adapter = new RecordingAdapter(activity, R.layout.item_property_radioview, voices);
        LinearLayoutListView list = new LinearLayoutListView(activity);
        list.setAdapter(adapter);
        // notifyUpdateUI builds one child view per recording.
        list.notifyUpdateUI();
        assertEquals(2, list.getChildCount());
        // The status value is read before any tap; after release the test expects 16, and the
        // loading dialog must be closed.
        assertEquals(17, voices.get(1).getVoicePlayStatus());

        list.getChildAt(1).findViewById(R.id.play_voice_img).performClick();
        // Idling the main looper runs the work posted by the tap, so the loading dialog is showing
        // before release is called.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // release must dismiss a dialog that is still showing while the second recording is still
        // preparing.
        adapter.release();
        assertFalse(loading.isShowing());
        assertEquals(16, voices.get(1).getVoicePlayStatus());
    }

    @Test
    public void voiceDialogListsRecordingsAndDeletesFromBothLists() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Mutable ArrayLists are needed because the dialog removes entries from them in place;
        // lists from Arrays.asList would throw on remove.
        List<String> urls = new ArrayList<>(Arrays.asList("a.amr", "b.amr", "c.amr", "d.amr"));
        List<String> ids = new ArrayList<>(Arrays.asList("1", "2", "3", "4"));
        List<Integer> told = new ArrayList<>();
        // The handler records every msg.what the dialog sends, so the test can check exactly which
        // notices a deletion produces.
        VoiceManagerDialog dialog = new VoiceManagerDialog(activity, urls, ids, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                told.add(msg.what);
            }
        }, true);
        dialog.show();
        LinearLayout list = dialog.findViewById(R.id.ll_voice_list);
        assertEquals(4, list.getChildCount());
        // four recordings are the most
        dialog.findViewById(R.id.radio_btn).performClick();
        assertEquals(activity.getString(R.string.the_max_radio), ShadowToast.getTextOfLatestToast());

        // Deleting the second row must remove index 1 from both the URL and the id lists, keeping
        // them aligned, and send one WHAT_VOICE message.
        list.getChildAt(1).findViewById(R.id.img_delete).performClick();
        assertEquals(Arrays.asList("a.amr", "c.amr", "d.amr"), urls);
        assertEquals(Arrays.asList("1", "3", "4"), ids);
        assertEquals(Arrays.asList(VoiceManagerDialog.WHAT_VOICE), told);
        // Remaining rows are renumbered: the third child, formerly c.amr at index 2, carries tag 2
        // after the deletion.
        assertEquals(2, list.getChildAt(2).getTag());
    }

    @Test
    public void imageAdapterShowsEachPathWithoutDelete() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageAdapter adapter = new ImageAdapter(activity, Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"));
        assertEquals(2, adapter.getCount());
        // A FrameLayout parent gives the inflated item layout parameters; each item shows its
        // picture and hides the delete icon.
        View item = adapter.getView(1, null, new FrameLayout(activity));
        assertEquals(View.VISIBLE, item.findViewById(R.id.img_pic).getVisibility());
        assertEquals(View.GONE, item.findViewById(R.id.img_delete).getVisibility());
    }
}
