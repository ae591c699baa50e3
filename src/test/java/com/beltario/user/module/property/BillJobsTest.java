package com.beltario.user.module.property;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.beltario.user.module.property.bill.activity.BillPaySuccessActivity;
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

@RunWith(RobolectricTestRunner.class)
public class BillJobsTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        SharedPreferencesUtil.putValue("userId", "u1001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void receiptShowsOneBlockPerCostUnderOneHeader() {
        String json = "{\"orderNo\":\"PO1\",\"propertyCostOrderProVoList\":["
                + "{\"xiaoquName\":\"阳光花园\",\"paymentMonth\":\"2026-12\",\"roomName\":\"1栋101\",\"costName\":\"物业费\",\"costMoney\":120.5},"
                + "{\"xiaoquName\":\"阳光花园\",\"paymentMonth\":\"2026-12\",\"roomName\":\"1栋101\",\"costName\":\"水费\",\"costMoney\":30}]}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillPaySuccessActivity.class)
                .putExtra("json", json).putExtra("type", "余额支付");
        BillPaySuccessActivity activity = Robolectric.buildActivity(BillPaySuccessActivity.class, intent).setup().get();
        LinearLayout parent = activity.findViewById(R.id.ll_billpaysuccess_parent);
        assertEquals(2, parent.getChildCount());
        View first = parent.getChildAt(0);
        View second = parent.getChildAt(1);
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_title).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.ll_title).getVisibility());
        assertEquals("PO1", text(first, R.id.tx_orderid));
        assertEquals("阳光花园", text(first, R.id.tx_smallcommunity));
        assertEquals("水费", text(second, R.id.tx_type));
        assertEquals("余额支付", text(second, R.id.tx_paytype));
        assertEquals("30.00元", text(second, R.id.tx_realprice));
    }
}
