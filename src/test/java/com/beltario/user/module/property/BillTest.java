/*
 * Covers the property bill screens against the local backend: the receipt layout, the unpaid bill
 * with its totals, ordering the ticked months, and paying by Alipay or WeChat. openBill() builds
 * the bill screen and waits for user u1001's two rooms, one payable online and one not; its
 * overload swaps in a one-room answer so single cost cases can be tried. Payment tests follow the
 * order intent into BillConfirmPayActivity, set the outcome through the static answers on PayTask
 * and WXAPIFactory, and reopen the bill to show that paid months left the server's list. tearDown
 * resets those static answers for the next test.
 */
package com.beltario.user.module.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.alipay.sdk.app.PayTask;
import com.base.common.utils.permission.PermissionDescriptionUtil;
import com.beltario.user.common.utils.db.DataBaseHelper;
import com.beltario.user.module.property.bill.activity.BillConfirmPayActivity;
import com.beltario.user.module.property.bill.activity.BillHistrotyActivity;
import com.beltario.user.module.property.bill.activity.BillMainNewActivity;
import com.beltario.user.module.property.bill.activity.BillPaySuccessActivity;
import com.beltario.user.module.property.bill.po.BillMainBean;
import com.beltario.user.wxapi.WXPayEntryActivity;
import com.google.gson.JsonParser;
import com.ralmelor.user.R;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import backend.BackendServer;
import backend.ParkPayApi;
import backend.TestBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BillTest {
    /**
     * Started per test; the tests depend on it serving two rooms for u1001 and none for u1002.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        SharedPreferencesUtil.putValue("userId", "u1001");
    }

    @After
    public void tearDown() {
        // The payment answers are static fields, so a test that sets a paid answer would affect
        // every later test; these are the not-paid values the tests begin with.
        PayTask.resultStatus = "6001";
        WXAPIFactory.payErrCode = -2;
        server.stop();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void receiptShowsOneBlockPerCostUnderOneHeader() {
        // Two costs of one order in the same room and month; the receipt builds one block per
        // cost.
        String json = "{\"orderNo\":\"PO1\",\"propertyCostOrderProVoList\":["
                + "{\"xiaoquName\":\"阳光花园\",\"paymentMonth\":\"2026-12\",\"roomName\":\"1栋101\",\"costName\":\"物业费\",\"costMoney\":120.5},"
                + "{\"xiaoquName\":\"阳光花园\",\"paymentMonth\":\"2026-12\",\"roomName\":\"1栋101\",\"costName\":\"水费\",\"costMoney\":30}]}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillPaySuccessActivity.class)
                .putExtra("json", json).putExtra("type", "余额支付");
        BillPaySuccessActivity activity = Robolectric.buildActivity(BillPaySuccessActivity.class, intent).setup().get();
        LinearLayout parent = activity.findViewById(R.id.ll_billpaysuccess_parent);
        // Only the first block shows the order header with the order number and community; later
        // blocks show just their own cost.
        assertEquals(2, parent.getChildCount());
        View first = parent.getChildAt(0);
        View second = parent.getChildAt(1);
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_title).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.ll_title).getVisibility());
        assertEquals("PO1", text(first, R.id.tx_orderid));
        assertEquals("阳光花园", text(first, R.id.tx_smallcommunity));
        assertEquals("水费", text(second, R.id.tx_type));
        assertEquals("余额支付", text(second, R.id.tx_paytype));
        // Amounts get two decimals and a currency suffix, so 30 becomes 30.00元.
        assertEquals("30.00元", text(second, R.id.tx_realprice));
    }

    private BillMainNewActivity openBill() {
        BillMainNewActivity activity = Robolectric.buildActivity(BillMainNewActivity.class).setup().get();
        LinearLayout rooms = activity.findViewById(R.id.ll_billparent);
        // Both rooms must be present: the first payable online, the second flagged as not payable
        // online.
        assertTrue(TestBackend.waitFor(() -> rooms.getChildCount() == 2));
        return activity;
    }

    @Test
    public void billListsEachRoomsUnpaidMonthsAndTheOnlineTotal() throws Exception {
        BillMainNewActivity activity = openBill();
        LinearLayout rooms = activity.findViewById(R.id.ll_billparent);
        View online = rooms.getChildAt(0);
        assertEquals("1栋101", text(online, R.id.tx_bill_room));
        // 271.00 is 150.50 for 2026-12 plus 120.50 for the 2026-11 cost; the bottom total is also
        // 271.00, so the offline room adds nothing to it.
        assertEquals("271.00", text(online, R.id.tx_price));
        assertEquals(View.GONE, online.findViewById(R.id.tv_can_not_pay_msg).getVisibility());
        assertEquals("(请到物业服务中心缴费)", text(rooms.getChildAt(1), R.id.tv_can_not_pay_msg));
        // 2026-12: title, header, two costs, payable sum; then the title of 2026-11
        LinearLayout months = online.findViewById(R.id.ll_bill_content);
        assertEquals(6, months.getChildCount());
        assertEquals("2026-12", text(months.getChildAt(0), R.id.tx_bill_type));
        assertEquals("水费", text(months.getChildAt(3), R.id.tx_bill_type));
        assertEquals("150.50", text(months.getChildAt(4), R.id.tv_bill_month_money));
        assertEquals("271.00", ((TextView) activity.findViewById(R.id.tx_totalbillprice)).getText().toString());
        assertTrue(activity.findViewById(R.id.btn_billpay).isShown());
        // The loaded answer is also stored in the local database as a single BillMainBean row.
        assertEquals(1, DataBaseHelper.getInstance().getDbUtilsInstance(activity).findAll(BillMainBean.class).size());

        // The history button only starts BillHistrotyActivity; the test checks the started intent
        // and does not build that screen.
        activity.findViewById(R.id.btn_bill_historty).performClick();
        assertEquals(BillHistrotyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userWithoutBillsSeesTheNoBillView() {
        // Overrides the user set in setUp; the backend has no bills for u1002, so the empty view
        // shows and the pull list is hidden.
        SharedPreferencesUtil.putValue("userId", "u1002");
        BillMainNewActivity activity = Robolectric.buildActivity(BillMainNewActivity.class).setup().get();
        View none = activity.findViewById(R.id.rl_have_no_bill_info);
        assertTrue(TestBackend.waitFor(() -> none.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, activity.findViewById(R.id.pull_bill).getVisibility());
    }

    @Test
    public void payingTheTickedMonthsOrdersTheirPayableCostsAndOpensThePayScreen() throws Exception {
        BillMainNewActivity activity = openBill();
        // untick 2026-12: the total drops by its 150.50 to what the order charges; nothing ticked, nothing to pay
        LinearLayout months = ((LinearLayout) activity.findViewById(R.id.ll_billparent)).getChildAt(0).findViewById(R.id.ll_bill_content);
        // Child 0 is the title of 2026-12 and child 5 the title of 2026-11, so each click toggles
        // a whole month: 271.00 minus 150.50 leaves 120.50, and unticking 2026-11 as well leaves
        // 0.00.
        months.getChildAt(0).findViewById(R.id.ll_include_check_box).performClick();
        assertEquals("120.50", ((TextView) activity.findViewById(R.id.tx_totalbillprice)).getText().toString());
        months.getChildAt(5).findViewById(R.id.ll_include_check_box).performClick();
        assertEquals("0.00", ((TextView) activity.findViewById(R.id.tx_totalbillprice)).getText().toString());
        // With nothing ticked the pay button is disabled; ticking 2026-11 again enables it, so the
        // order covers that month alone.
        assertFalse(activity.findViewById(R.id.btn_billpay).isEnabled());
        months.getChildAt(5).findViewById(R.id.ll_include_check_box).performClick();
        activity.findViewById(R.id.btn_billpay).performClick();
        // A one-element array lets the lambda, which may only capture effectively final locals,
        // keep the intent it found.
        Intent[] next = new Intent[1];
        // The order is created through the backend before the pay screen starts, so the start is
        // awaited rather than checked at once.
        assertTrue(TestBackend.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals(BillConfirmPayActivity.class.getName(), next[0].getComponent().getClassName());
        JSONObject order = new JSONObject(next[0].getStringExtra("json"));
        // 2026-11's C3; 2026-10's C4 cannot be paid online
        assertEquals(120.5, order.getDouble("orderMoney"), 0);
        // One cost line for 120.5 matches the 120.50 total shown before ordering.
        assertEquals(1, order.getJSONArray("propertyCostOrderProVoList").length());

        BillConfirmPayActivity pay = Robolectric.buildActivity(BillConfirmPayActivity.class, next[0]).setup().get();
        assertEquals("￥120.50", ((TextView) pay.findViewById(R.id.tx_totalprice)).getText().toString());
        // the Alipay stand-in answers "not paid": no receipt
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionDescriptionUtil.alipayPermaissions);
        pay.findViewById(R.id.ll_park_pay_zhifubao).performClick();
        assertTrue(TestBackend.waitFor(() -> "支付失败".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(pay).getNextStartedActivity());
        // With the paid answer the same screen starts the receipt, passing the order JSON
        // unchanged and the Alipay pay-type label, and finishes itself.
        PayTask.resultStatus = "9000";
        pay.findViewById(R.id.ll_park_pay_zhifubao).performClick();
        assertTrue(TestBackend.waitFor(() -> (next[0] = shadowOf(pay).getNextStartedActivity()) != null));
        assertEquals(BillPaySuccessActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(order.toString(), next[0].getStringExtra("json"));
        assertEquals(pay.getString(R.string.str_pay_type_alipay), next[0].getStringExtra("type"));
        assertTrue(pay.isFinishing());
        // Alipay's notice reached the server: the order is paid there too, and its month leaves the bill
        assertTrue(ParkPayApi.order(order.getString("orderNo")).paid);
        LinearLayout rooms = Robolectric.buildActivity(BillMainNewActivity.class).setup().get().findViewById(R.id.ll_billparent);
        // In the reloaded bill child 5, once the title of 2026-11, is now that of 2026-10: the
        // paid month is gone and the unticked 2026-12 stays.
        assertTrue(TestBackend.waitFor(() -> rooms.getChildCount() == 2 && "2026-10".equals(
                text(((LinearLayout) rooms.getChildAt(0).findViewById(R.id.ll_bill_content)).getChildAt(5), R.id.tx_bill_type))));
    }

    @Test
    public void monthsPaidThroughWeChatLeaveTheBill() {
        BillMainNewActivity activity = openBill();
        // Every month is still ticked, so this order covers both months that can be paid online.
        activity.findViewById(R.id.btn_billpay).performClick();
        Intent[] next = new Intent[1];
        assertTrue(TestBackend.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null));
        BillConfirmPayActivity pay = Robolectric.buildActivity(BillConfirmPayActivity.class, next[0]).setup().get();
        // paid (the test's own answer): WeChat answers through the app's entry screen, the receipt opens
        WXAPIFactory.payErrCode = 0;
        pay.findViewById(R.id.ll_park_pay_weixin).performClick();
        assertTrue(TestBackend.waitFor(() -> (next[0] = shadowOf(pay).getNextStartedActivity()) != null));
        // The pay screen's started intent is retargeted with setClass to the app's WeChat entry
        // screen, which delivers the result; only then does the pay screen finish.
        Robolectric.buildActivity(WXPayEntryActivity.class, next[0].setClass(pay, WXPayEntryActivity.class)).setup();
        assertTrue(TestBackend.waitFor(pay::isFinishing));
        // reloaded, the bill begins with 2026-10, which is not payable online: 2026-12 and 2026-11 are paid
        BillMainNewActivity again = Robolectric.buildActivity(BillMainNewActivity.class).setup().get();
        LinearLayout rooms = again.findViewById(R.id.ll_billparent);
        assertTrue(TestBackend.waitFor(() -> rooms.getChildCount() == 2 && "2026-10".equals(text(
                ((LinearLayout) rooms.getChildAt(0).findViewById(R.id.ll_bill_content)).getChildAt(0), R.id.tx_bill_type))));
    }

    @Test
    public void rebuiltRoomShowsItsOwnRemark() {
        BillMainNewActivity activity = openBill();
        LinearLayout rooms = activity.findViewById(R.id.ll_billparent);
        // the offline room was built last; "more" rebuilds the online room
        rooms.getChildAt(0).findViewById(R.id.ll_bill_more).performClick();
        View rebuilt = rooms.getChildAt(0);
        // The rebuilt online room must not carry the not-payable remark of the last-built room;
        // its more link hides and its first month starts ticked.
        assertEquals(View.GONE, rebuilt.findViewById(R.id.tv_can_not_pay_msg).getVisibility());
        assertEquals(View.GONE, rebuilt.findViewById(R.id.ll_bill_more).getVisibility());
        assertTrue(((CheckBox) ((LinearLayout) rebuilt.findViewById(R.id.ll_bill_content)).getChildAt(0).findViewById(R.id.cb_bill)).isChecked());
    }

    private BillMainNewActivity openBill(String costs) {
        // Replaces the unpaid-cost route for this test: one online room with one month whose list
        // is C1, unpaid and payable at 120.5, followed by the given cost entries inserted as they
        // are.
        server.on("/mobileInterface/phone/costInfo/getUnPayCostInfoList", r -> BackendServer.ok(JsonParser.parseString("[{\"onlinePayment\":true,\"roomCostList\":"
                + "[{\"xiaoQuName\":\"阳光花园\",\"roomName\":\"1栋101\",\"unPayAmount\":120.5,\"onlinePaymentStatus\":true,\"costVoList\":"
                + "[{\"month\":\"2026-12\",\"list\":[{\"costId\":\"C1\",\"costName\":\"物业费\",\"costAmount\":120.5,\"paymentStatus\":\"false\",\"canPayment\":true,\"feeDate\":\"2026-12-31\"},"
                + costs + "]}]}]}]")));
        BillMainNewActivity activity = Robolectric.buildActivity(BillMainNewActivity.class).setup().get();
        LinearLayout rooms = activity.findViewById(R.id.ll_billparent);
        // Waits for the single room instead of the default two.
        assertTrue(TestBackend.waitFor(() -> rooms.getChildCount() == 1));
        return activity;
    }

    @Test
    public void untickingAMonthTakesOnlyItsUnpaidCostsPayableOnline() {
        // a paid cost and an overdue one, neither in the total
        BillMainNewActivity activity = openBill("{\"costId\":\"C2\",\"costName\":\"水费\",\"costAmount\":30,\"paymentStatus\":\"true\",\"canPayment\":true,\"feeDate\":\"2026-12-31\"},"
                + "{\"costId\":\"C4\",\"costName\":\"物业费\",\"costAmount\":80,\"paymentStatus\":\"false\",\"canPayment\":false,\"feeDate\":\"2026-10-31\"}");
        TextView total = activity.findViewById(R.id.tx_totalbillprice);
        // Only C1 counts: C2 is already paid and C4 has canPayment false, so the total is 120.50.
        assertEquals("120.50", total.getText().toString());
        ((LinearLayout) activity.findViewById(R.id.ll_billparent)).getChildAt(0).findViewById(R.id.ll_include_check_box).performClick();
        // Clicking the first check box under the room removes C1, leaving 0.00.
        assertEquals("0.00", total.getText().toString());
    }

    @Test
    public void aCostWithoutAmountOrdersNothing() {
        BillMainNewActivity activity = openBill("{\"costId\":\"C2\",\"costName\":\"水费\",\"paymentStatus\":\"false\",\"canPayment\":true,\"feeDate\":\"2026-12-31\"}");
        // C2 is ticked and payable but has no costAmount; the pay request is refused with the
        // no-connection tip.
        activity.findViewById(R.id.btn_billpay).performClick();
        // no order over C1 alone against the full total: the request is refused with a tip
        assertEquals(activity.getString(R.string.str_no_internet), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Runs pending main-looper tasks, so a delayed start of the pay screen would happen before
        // the check that none started.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void freshAnswerWithoutOnlinePaymentHidesThePayButton() {
        // The first load keeps the two-room answer, which the next screen shows before the new
        // answer arrives.
        openBill();
        // the server turns online payment off: the cached answer still says on
        server.on("/mobileInterface/phone/costInfo/getUnPayCostInfoList", r -> BackendServer.ok(JsonParser.parseString("[{\"onlinePayment\":false,\"roomCostList\":"
                + "[{\"xiaoQuName\":\"阳光花园\",\"roomName\":\"1栋101\",\"unPayAmount\":30,\"onlinePaymentStatus\":true,\"costVoList\":"
                + "[{\"month\":\"2026-12\",\"list\":[{\"costId\":\"C2\",\"costName\":\"水费\",\"costAmount\":30,\"paymentStatus\":\"false\",\"canPayment\":true,\"feeDate\":\"2026-12-31\"}]}]}]}]")));
        BillMainNewActivity again = Robolectric.buildActivity(BillMainNewActivity.class).setup().get();
        LinearLayout rooms = again.findViewById(R.id.ll_billparent);
        // One room means the new answer has replaced the cached one; its onlinePayment false hides
        // the pay button even though the room itself still allows online payment.
        assertTrue(TestBackend.waitFor(() -> rooms.getChildCount() == 1));
        assertEquals(View.GONE, again.findViewById(R.id.btn_billpay).getVisibility());
    }
}
