package com.beltario.user.module.park.parkmonthcard.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beltario.user.module.park.parkpay.vo.PayInfo;
import com.beltario.volleybase.base.VolleyBaseActivity;
import com.ralmelor.user.R;

import java.text.DecimalFormat;

/**
 * 月卡续费缴费成功页面
 */
public class ParkMonthCardPaySuccessActivity extends VolleyBaseActivity implements View.OnClickListener {

    /* 接收的数据 */
    private PayInfo payInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_month_card_pay_success);
        payInfo = (PayInfo) getIntent().getSerializableExtra("payInfo");
        if (payInfo == null) {
            finish();
            return;
        }
        initView();
    }

    private void initView() {
        findViewById(R.id.img_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title_name)).setText(R.string.str_park_month_card_charge);
        ((TextView) findViewById(R.id.tv_month_pay_success_order_no)).setText(payInfo.getOrderNo());
        ((TextView) findViewById(R.id.tv_month_pay_success_park)).setText(payInfo.getParkName());
        ((TextView) findViewById(R.id.tv_month_pay_success_car_no)).setText(payInfo.getCarNo());
        ((TextView) findViewById(R.id.tv_month_pay_success_period)).setText(payInfo.getDelayBgDate() + " ~ " + payInfo.getDelayEdDate());
        ((TextView) findViewById(R.id.tv_month_pay_success_money)).setText(new DecimalFormat("0.00").format(payInfo.getDueMoney()) + "元");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
        }
    }
}
