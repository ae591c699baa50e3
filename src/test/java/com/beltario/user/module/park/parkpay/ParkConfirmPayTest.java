/*
 * Exercises the confirm-pay screen for a month-card order of type 4 with 30 due, for user u1001,
 * against a backend restarted for each test. The open helper first seeds the order in the backend,
 * then builds the screen from a PayInfo and a JSON list of allowed pay types, which decides which
 * pay rows show. Tests pay by balance with a wrong and then a right password, by the zhifubao row
 * at its default answer, and by the weixin row with the answer delivered through
 * WXPayEntryActivity. The last two read the private orderPayInfo field to check what the server
 * sent.
 */
package com.beltario.user.module.park.parkpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.common.utils.permission.PermissionDescriptionUtil;
import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.beltario.user.module.park.other.activity.ParkMonthPaySuccessActivity;
import com.beltario.user.module.park.parkpay.activity.ParkConfirmPayActivity;
import com.beltario.user.module.park.parkpay.vo.PayInfo;
import com.beltario.user.wxapi.WXPayEntryActivity;
import com.ralmelor.user.R;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;
import backend.ParkPayApi;
import backend.TestBackend;

/** The pay screen with a month-card order (type 4) against the backend replacement (user u1001). */
@RunWith(RobolectricTestRunner.class)
public class ParkConfirmPayTest {

    private BackendServer server;
    private ParkPayApi park;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // ParkPayApi.of binds the helpers to this server; park.cash then reads a user's balance
        // from it.
        park = ParkPayApi.of(server);
        SharedPreferencesUtil.putValue("userId", "u1001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ParkConfirmPayActivity open(String orderNo, String payTypes) {
        // The backend order and the PayInfo carry the same number, type and amount of 30, so the
        // screen's total and the backend charge agree.
        ParkPayApi.addOrder(orderNo, 4, new BigDecimal("30"), "u1001");
        PayInfo info = new PayInfo();
        info.setOrderNo(orderNo);
        info.setOrderType(4);
        info.setDueMoney(30);
        // the balance is loaded only after 600 ms of uptime
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        return Robolectric.buildActivity(ParkConfirmPayActivity.class, new Intent()
                .putExtra("payInfo", info).putExtra("payTypeList", payTypes)).setup().get();
    }

    /**
     * Polls for a started activity with peek, which leaves it queued, then takes it with get and
     * returns its class name.
     */
    private static String next(Activity a) {
        assertTrue(TestBackend.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void monthCardOrderPaidByBalanceChecksThePasswordAndOpensItsSuccessPage() {
        ParkConfirmPayActivity a = open("M100", "[\"account\"]");
        assertEquals("30.00元", ((TextView) a.findViewById(R.id.tv_park_pay_total)).getText().toString());
        // The click is repeated inside the poll because the balance row opens its password dialog
        // only once the balance has loaded.
        assertTrue(TestBackend.waitFor(() -> {
            a.findViewById(R.id.ll_park_pay_balance).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        }));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_password)).setText("000000");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A wrong password leaves the balance at 100.
        assertTrue(TestBackend.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, new BigDecimal("100").compareTo(park.cash("u1001")));

        // Clicks the balance row again and reuses the dialog object d, this time with the right
        // password. 100 − 30 leaves 70, and the backend marks M100 paid.
        a.findViewById(R.id.ll_park_pay_balance).performClick();
        ((EditText) d.findViewById(R.id.et_password)).setText("123456");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(ParkMonthPaySuccessActivity.class.getName(), next(a));
        assertEquals(0, new BigDecimal("70").compareTo(park.cash("u1001")));
        assertTrue(ParkPayApi.order("M100").paid);
    }

    @Test
    public void alipayAtItsDefaultAnswerLeavesTheOrderUnpaid() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionDescriptionUtil.alipayPermaissions);
        ParkConfirmPayActivity a = open("M200", "[\"account\",\"alipay\"]");
        // The pay-type list allows account and alipay, so the zhifubao row shows and the weixin
        // row is gone.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_park_pay_zhifubao).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_park_pay_weixin).getVisibility());
        a.findViewById(R.id.ll_park_pay_zhifubao).performClick();
        assertTrue(TestBackend.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        // the server sent the order string it signed, not its private key
        JSONObject payInfo = ReflectionHelpers.getField(a, "orderPayInfo");
        assertFalse(payInfo.has("private_key"));
        assertTrue(payInfo.getString("order_info").contains("&sign=\""));
        assertFalse(ParkPayApi.order("M200").paid);
        assertFalse(a.isFinishing());

        // The detail link opens a page that reports the order as still unpaid.
        a.findViewById(R.id.tv_park_pay_detail).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        ParkMonthPaySuccessActivity d = Robolectric.buildActivity(ParkMonthPaySuccessActivity.class, detail).setup().get();
        assertEquals(a.getString(R.string.str_unpaid), ((TextView) d.findViewById(R.id.tv_park_pay_success_status_detail)).getText().toString());
    }

    @Test
    public void weixinPaysWithTheServersSignedRequestAndNoMerchantSecret() {
        // A static answer for the weixin library. 0 here leads to a paid order, and the finally
        // block puts back -2 so later tests see that value even if an assertion fails.
        WXAPIFactory.payErrCode = 0;
        try {
            ParkConfirmPayActivity a = open("M300", "[\"weixin\"]");
            a.findViewById(R.id.ll_park_pay_weixin).performClick();
            assertTrue(TestBackend.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
            Intent answer = shadowOf(a).getNextStartedActivity();
            JSONObject payInfo = ReflectionHelpers.getField(a, "orderPayInfo");
            assertFalse(payInfo.has("partnerkey"));
            assertFalse(payInfo.has("appsecret"));
            // The intent the screen started is pointed at WXPayEntryActivity, which receives the
            // pay answer and leads the pay screen on to its success page.
            Robolectric.buildActivity(WXPayEntryActivity.class, answer.setClass(a, WXPayEntryActivity.class)).setup();
            assertEquals(ParkMonthPaySuccessActivity.class.getName(), next(a));
            assertTrue(ParkPayApi.order("M300").paid);
        } finally {
            WXAPIFactory.payErrCode = -2;
        }
    }
}
