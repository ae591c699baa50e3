package com.beltario.user.module.park.parkmonthcard.activity;

import com.beltario.user.module.park.other.activity.ParkMonthPaySuccessActivity;

/**
 * 月卡续费缴费成功页面：与月卡缴费成功页面相同
 */
public class ParkMonthCardPaySuccessActivity extends ParkMonthPaySuccessActivity {
}
