/*
 * Walks the month-card renewal path under Robolectric for user u1001, with a backend started per
 * test: the card list, unbinding a card, the renewal quote and its month choice, the order and its
 * payment screen. The list helper builds the list activity from a controller the caller passes in
 * and waits for its rows, so tests that need the lifecycle keep hold of that controller. The data
 * moves forward as intents: a row's charge button starts the recharge screen with a serialized
 * quote, and its pay button starts the confirm-pay screen with a PayInfo. Each of those screens is
 * rebuilt here from the captured intent. Teardown puts the static PayTask.resultStatus back to
 * 6001 because the renewal test changes it.
 */
package com.beltario.user.module.park.parkmonthcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.base.common.utils.permission.PermissionDescriptionUtil;
import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.beltario.user.common.statics.Constants;
import com.beltario.user.module.park.other.activity.ParkMonthPaySuccessActivity;
import com.beltario.user.module.park.parkmonthcard.activity.ChooseParkActivity;
import com.beltario.user.module.park.parkmonthcard.activity.ParkMonthCardChargeListActivity;
import com.beltario.user.module.park.parkmonthcard.activity.ParkMonthCardConfirmPayActivity;
import com.beltario.user.module.park.parkmonthcard.activity.ParkMonthCardPaySuccessActivity;
import com.beltario.user.module.park.parkmonthcard.activity.ParkMonthCardRechargeActivity;
import com.beltario.user.module.park.parkmonthcard.vo.ParkCardRechargeInfoVo;
import com.beltario.user.module.park.parkpay.vo.PayInfo;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;

/** The card list, the renewal quote, the month change and the renewal order. */
@RunWith(RobolectricTestRunner.class)
public class MonthCardRenewTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        SharedPreferencesUtil.putValue("userId", "u1001");
    }

    @After
    public void tearDown() {
        // Reset before the server stops, so a test that set 9000 cannot carry a paid answer into
        // the next test, whatever order the tests run in.
        PayTask.resultStatus = "6001";
        server.stop();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Takes the controller instead of building one, so the caller can later pause and stop the
     * same activity. The rows load asynchronously, hence the wait for a first row.
     */
    private ParkMonthCardChargeListActivity list(ActivityController<ParkMonthCardChargeListActivity> controller) {
        final ParkMonthCardChargeListActivity activity = controller.setup().get();
        final LinearLayout rows = activity.findViewById(R.id.lv_month_card_charge);
        assertTrue(TestBackend.waitFor(() -> rows.getChildCount() > 0));
        return activity;
    }

    @Test
    public void listShowsStoredCardsAndTellsWhetherItIsOnScreen() {
        ActivityController<ParkMonthCardChargeListActivity> controller = Robolectric.buildActivity(ParkMonthCardChargeListActivity.class);
        LinearLayout rows = list(controller).findViewById(R.id.lv_month_card_charge);
        // The static flag is true while the list is on screen, and the end of this test checks
        // that pausing and stopping the list clears it.
        assertTrue(Constants.isParkMonthCardChargeListActivityShowed);
        assertEquals(4, rows.getChildCount());
        // normal, expired, offline park, frozen
        assertEquals("正常", text(rows.getChildAt(0), R.id.tv_month_card_state));
        assertEquals("已过期", text(rows.getChildAt(1), R.id.tv_month_card_state));
        assertEquals("粤B67890", text(rows.getChildAt(1), R.id.tv_car_no));
        // Collects every row's charge-button state so a single assertion compares all four: the
        // normal and expired cards are enabled, the offline-park and frozen cards are disabled.
        boolean[] enabled = new boolean[4];
        for (int i = 0; i < 4; i++) {
            enabled[i] = rows.getChildAt(i).findViewById(R.id.btn_charge).isEnabled();
        }
        assertEquals("[true, true, false, false]", java.util.Arrays.toString(enabled));
        // a frozen card (its button is off) is refused with the frozen message
        ParkMonthCardChargeListActivity activity = controller.get();
        // performClick calls the click listener even on a disabled view, which lets the test reach
        // the frozen-card path; that path ends in a started activity carrying errorMsg.
        rows.getChildAt(3).findViewById(R.id.btn_charge).performClick();
        assertTrue(TestBackend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals("该月卡已冻结，请联系停车场管理处", shadowOf(activity).getNextStartedActivity().getStringExtra("errorMsg"));
        controller.pause().stop();
        assertFalse(Constants.isParkMonthCardChargeListActivityShowed);
    }

    @Test
    public void anEmptyListOpensTheParkChooserAndCloses() {
        // Replaces the user set in setUp with one that owns no cards. The empty list makes the
        // activity start the chooser in charge mode and finish itself.
        SharedPreferencesUtil.putValue("userId", "u1002");
        ParkMonthCardChargeListActivity activity = Robolectric.buildActivity(ParkMonthCardChargeListActivity.class).setup().get();
        assertTrue(TestBackend.waitFor(activity::isFinishing));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseParkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("monthCardCharge", next.getStringExtra("functionType"));
    }

    @Test
    public void unbindAsksFirstThenRemovesTheCard() {
        ParkMonthCardChargeListActivity activity = list(Robolectric.buildActivity(ParkMonthCardChargeListActivity.class));
        final LinearLayout rows = activity.findViewById(R.id.lv_month_card_charge);
        // Row 1 is card C002, the expired one; unbinding first asks in a confirm dialog.
        rows.getChildAt(1).findViewById(R.id.iv_unbind).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定删除该月卡吗？", text(confirm.getWindow().getDecorView(), R.id.tv_message));
        confirm.findViewById(R.id.btn_positive).performClick();
        // After confirming, the row count drops from four to three, the backend's card record
        // loses its userId field, and a success dialog becomes the latest one.
        assertTrue(TestBackend.waitFor(() -> rows.getChildCount() == 3));
        assertFalse(MonthCardApi.current().card("C002").has("userId"));
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("解绑成功", text(done.getWindow().getDecorView(), R.id.tv_message));
    }

    @Test
    public void renewalQuotesChangesMonthsAndOrdersUnpaid() {
        ParkMonthCardChargeListActivity list = list(Robolectric.buildActivity(ParkMonthCardChargeListActivity.class));
        LinearLayout rows = list.findViewById(R.id.lv_month_card_charge);
        rows.getChildAt(1).findViewById(R.id.btn_charge).performClick();
        // A dialog shows while the quote loads. The one-element array lets the lambda store the
        // started intent, because locals captured by a lambda must be effectively final.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Intent[] started = new Intent[1];
        assertTrue(TestBackend.waitFor(() -> (started[0] = shadowOf(list).getNextStartedActivity()) != null));
        assertEquals(ParkMonthCardRechargeActivity.class.getName(), started[0].getComponent().getClassName());
        ParkCardRechargeInfoVo info = (ParkCardRechargeInfoVo) started[0].getBundleExtra("data").getSerializable("rechargeInfo");
        assertEquals("粤B67890", info.getVehCode());

        // The recharge screen is built from the captured intent itself, so it reads the same
        // serialized quote.
        ParkMonthCardRechargeActivity recharge = Robolectric.buildActivity(ParkMonthCardRechargeActivity.class, started[0]).setup().get();
        View view = recharge.findViewById(R.id.view_recharge);
        // A fee scale of 450.0 per month with the default one month gives a due amount of 450.0.
        assertEquals("450.0元/月", text(view, R.id.tv_recharge_fee_scale));
        assertEquals("450.0元", text(view, R.id.tv_recharge_due_money));
        assertEquals("1个月", text(view, R.id.tv_recharge_month));
        // the pay button spans the quote, less its padding, at a button's full height
        View payButton = view.findViewById(R.id.btn_pay);
        // density turns the dp bounds into pixels. At density 2.0, for example, the button must be
        // at least the quote's width less 32 px wide and at least 80 px tall.
        float dp = view.getResources().getDisplayMetrics().density;
        assertTrue(payButton.getWidth() >= view.getWidth() - 16 * dp && payButton.getHeight() >= 40 * dp);

        view.findViewById(R.id.ll_choose_month).performClick();
        LinearLayout months = ShadowDialog.getLatestDialog().findViewById(R.id.lv_recharge_month);
        assertEquals(4, months.getChildCount());
        // There are four choices and index 2 is three months, so the due money becomes 450.0 × 3 =
        // 1350.0.
        months.getChildAt(2).performClick();
        assertTrue(TestBackend.waitFor(() -> "3个月".equals(text(view, R.id.tv_recharge_month))));
        assertEquals("1350.0元", text(view, R.id.tv_recharge_due_money));
        // The old end date is today minus 40 days, so the renewal starts the next day, today minus
        // 39, and the new end is that start plus three months less one day.
        LocalDate bg = LocalDate.now().minusDays(39);
        assertEquals(bg.plusMonths(3).minusDays(1).toString(), text(view, R.id.tv_recharge_delay_ed_date));

        view.findViewById(R.id.btn_pay).performClick();
        assertTrue(TestBackend.waitFor(() -> (started[0] = shadowOf(recharge).getNextStartedActivity()) != null));
        assertEquals(ParkMonthCardConfirmPayActivity.class.getName(), started[0].getComponent().getClassName());
        PayInfo payInfo = (PayInfo) started[0].getSerializableExtra("payInfo");
        // The order is type 4, the month-card order type, priced at the three-month total, and
        // balance pay is forced hidden for it.
        assertEquals(4, payInfo.getOrderType());
        assertEquals(1350.0, payInfo.getDueMoney(), 0.001);
        assertTrue(started[0].getBooleanExtra("isForceHideBalancePay", false));
        // the pay screen, at the stand-in's default answer: the order stays unpaid, its detail opens
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionDescriptionUtil.alipayPermaissions);
        // Moves the clock one second forward before the pay screen opens; ParkConfirmPayTest notes
        // that the balance loads only after 600 ms of uptime.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ParkMonthCardConfirmPayActivity pay = Robolectric.buildActivity(ParkMonthCardConfirmPayActivity.class, started[0]).setup().get();
        pay.findViewById(R.id.ll_park_pay_zhifubao).performClick();
        assertTrue(TestBackend.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        // Under this answer the backend card still ends on its old date, today minus 40 days.
        assertEquals(LocalDate.now().minusDays(40).toString(), MonthCardApi.current().card("C002").get("edDate").getAsString());
        // The detail link opens ParkMonthPaySuccessActivity while the pay screen stays open for
        // another attempt.
        pay.findViewById(R.id.tv_park_pay_detail).performClick();
        assertEquals(ParkMonthPaySuccessActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertFalse(pay.isFinishing());
        // paid (the test's own answer): the success page, and the pay screen closes
        PayTask.resultStatus = "9000";
        // The same pay screen is clicked again. This time it finishes, and its next intent opens
        // the month-card success page, which shows the order number from the PayInfo.
        pay.findViewById(R.id.ll_park_pay_zhifubao).performClick();
        assertTrue(TestBackend.waitFor(pay::isFinishing));
        ParkMonthCardPaySuccessActivity done = Robolectric.buildActivity(ParkMonthCardPaySuccessActivity.class, shadowOf(pay).getNextStartedActivity()).setup().get();
        assertEquals(payInfo.getOrderNo(), text(done.getWindow().getDecorView(), R.id.tv_order_park_pay_success_no));
        // the card now runs to the paid period's end, so the old quote's order is refused
        LinearLayout renewed = list(Robolectric.buildActivity(ParkMonthCardChargeListActivity.class)).findViewById(R.id.lv_month_card_charge);
        assertEquals(bg.plusMonths(3).minusDays(1).toString(), text(renewed.getChildAt(1), R.id.tv_end_date));
        // The recharge view still holds the quote made before payment, and paying it now is
        // refused with a dialog. The poll checks the latest dialog's message view for null because
        // a dialog without that view may be the latest one while the request runs.
        view.findViewById(R.id.btn_pay).performClick();
        assertTrue(TestBackend.waitFor(() -> {
            TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
            return message != null && "月卡有效期已变更，请重新查询".equals(message.getText().toString());
        }));
    }

    @Test
    public void renewalScreenWithoutDataSaysSoAndCloses() {
        // Built with no intent extras, so there is no quote: the screen shows a failure tip, and
        // the tip's negative button finishes it.
        ParkMonthCardRechargeActivity recharge = Robolectric.buildActivity(ParkMonthCardRechargeActivity.class).setup().get();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("获取数据失败", text(tip.getWindow().getDecorView(), R.id.tv_message));
        tip.findViewById(R.id.btn_negative).performClick();
        assertTrue(recharge.isFinishing());
    }
}
