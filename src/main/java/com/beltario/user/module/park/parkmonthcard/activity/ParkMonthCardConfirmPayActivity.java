package com.beltario.user.module.park.parkmonthcard.activity;

import android.content.Intent;

import com.beltario.user.module.park.other.activity.ParkMonthPaySuccessActivity;
import com.beltario.user.module.park.parkpay.activity.ParkConfirmPayActivity;

/**
 * 月卡缴费
 */
public class ParkMonthCardConfirmPayActivity extends ParkConfirmPayActivity {

    /**
     * After a payment (isClose), opens ParkMonthCardPaySuccessActivity and closes this screen. For
     * the order details it opens ParkMonthPaySuccessActivity and leaves this screen on the back
     * stack.
     */
    @Override
    public void startSuccessActivity(boolean isClose) {
        Intent intent;
        if (isClose) {
            intent = new Intent(this, ParkMonthCardPaySuccessActivity.class);
        } else {
            intent = new Intent(this, ParkMonthPaySuccessActivity.class);
        }
        intent.putExtra("payInfo", payInfo);
        startActivity(intent);
        if (isClose) {
            finish();
        }
    }
}
