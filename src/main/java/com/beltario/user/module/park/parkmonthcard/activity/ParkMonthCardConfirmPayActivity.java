package com.beltario.user.module.park.parkmonthcard.activity;

import android.content.Intent;

import com.beltario.user.module.park.other.activity.ParkMonthPaySuccessActivity;
import com.beltario.user.module.park.parkpay.activity.ParkConfirmPayActivity;

/**
 * 月卡缴费
 */
public class ParkMonthCardConfirmPayActivity extends ParkConfirmPayActivity {

    /**
     * A month-card payment opens ParkMonthCardPaySuccessActivity and closes this screen. Any other
     * payment opens ParkMonthPaySuccessActivity and leaves this screen on the back stack.
     */
    @Override
    public void startSuccessActivity(boolean isMonthCard) {
        Intent intent;
        if (isMonthCard) {
            intent = new Intent(this, ParkMonthCardPaySuccessActivity.class);
        } else {
            intent = new Intent(this, ParkMonthPaySuccessActivity.class);
        }
        intent.putExtra("payInfo", payInfo);
        startActivity(intent);
        if (isMonthCard) {
            finish();
        }
    }
}
