/*
 * Robolectric tests of the payment return screen, run on SDK 35. payAndReturn starts a payment
 * through WXPayUitl from a plain host activity, takes the activity the SDK starts in answer, and
 * builds WXPayEntryActivity from it. The answer's result comes from the static
 * WXAPIFactory.payErrCode, which a test sets before paying and tearDown resets to -2.
 * successBroadcasts counts WEIXIN_PAY_SUCCESS broadcasts, so a test can show that a non-success
 * code sends none.
 */
package com.beltario.user.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.beltario.user.common.statics.Constants;
import com.beltario.user.common.utils.pay.weixin.WXPayUitl;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class WXPayEntryActivityTest {

    /**
     * The receiver is registered on the application context, so the count keeps growing across
     * several payAndReturn calls in one test.
     */
    private int successBroadcasts;

    @After
    public void tearDown() {
        // -2 is the default answer that defaultAnswerIsCancelledAndSendsNoSuccess depends on, so
        // each test starts from it.
        WXAPIFactory.payErrCode = -2;
    }

    /** Pays through WXPayUitl as the pay screen does and opens the screen WeChat answers with. */
    private Activity payAndReturn() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                successBroadcasts++;
            }
        }, new IntentFilter(WXPayEntryActivity.WEIXIN_PAY_SUCCESS));
        // The API is created and registered with the same app id the payment uses, following the
        // pay screen's order.
        IWXAPI api = WXAPIFactory.createWXAPI(host, Constants.APP_ID);
        api.registerApp(Constants.APP_ID);
        WXPayUitl payUitl = new WXPayUitl(host, api);
        // Every argument is passed as a fixed string, so the test follows only the route the
        // result takes, not the signing.
        payUitl.startPay(Constants.APP_ID, "1900000109", "wx201410272009395522657a690389285100",
                "5K8264ILTKCH16CQ2502SI8ZNMTM67VS", "1412000000", "C380BEC2BFD727A4B6845133519F3AD6", "2");

        Intent answer = shadowOf(host).getNextStartedActivity();
        // The started intent names the entry screen in the app's package; only its class name is
        // checked.
        assertEquals("com.ralmelor.user.wxapi.WXPayEntryActivity", answer.getComponent().getClassName());
        // new Intent(answer) copies the answer's extras, and setClass points the copy at the
        // WXPayEntryActivity class built here.
        Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent(answer).setClass(host, WXPayEntryActivity.class)).setup().get();
        // Idling the main looper lets the entry screen handle the answer, show its toast and
        // finish before the test checks them.
        shadowOf(Looper.getMainLooper()).idle();
        return entry;
    }

    @Test
    public void defaultAnswerIsCancelledAndSendsNoSuccess() {
        Activity entry = payAndReturn();

        // With the default -2, the cancel toast appears and no success is broadcast.
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        assertEquals(0, successBroadcasts);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void otherCodesOnlyToast() {
        // -4 and -1 each map to their own toast; neither one is a success.
        WXAPIFactory.payErrCode = -4;
        payAndReturn();
        assertEquals("用户拒绝授权", ShadowToast.getTextOfLatestToast());

        WXAPIFactory.payErrCode = -1;
        payAndReturn();
        assertEquals("请检查您的微信是否已开通支付功能!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, successBroadcasts);
    }
}
