/*
 * Shows a month card payment result, or an order's details, from the PayInfo passed as the
 * Serializable extra "payInfo". onCreate reads that object first and closes the page at once if it
 * is missing, so initView can assume it is non-null. initView fills in the order number, park,
 * plate, card period, amount and current time. The title and status are overwritten only when
 * checkOrderDetail is set.
 */
package com.beltario.user.module.park.other.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beltario.user.module.park.parkpay.vo.PayInfo;
import com.beltario.volleybase.base.VolleyBaseActivity;
import com.ralmelor.user.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 月卡缴费成功 / 月卡订单详情页面
 */
public class ParkMonthPaySuccessActivity extends VolleyBaseActivity implements View.OnClickListener {

    /* 接收的数据 */
    private PayInfo payInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_pay_car_success);
        payInfo = (PayInfo) getIntent().getSerializableExtra("payInfo");
        // Without this check the first getter call in initView would throw a NullPointerException.
        if (payInfo == null) {
            finish();
            return;
        }
        initView();
    }

    /**
     * Money uses the pattern 0.00, so 12.5 is shown as 12.50 followed by 元. The pay time is the
     * device clock when the page opens, not a time taken from the order.
     */
    private void initView() {
        findViewById(R.id.iv_park_pay_success_img_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_order_park_pay_success_no)).setText(payInfo.getOrderNo());
        ((TextView) findViewById(R.id.tv_park_pay_success_park)).setText(payInfo.getParkName());
        ((TextView) findViewById(R.id.tv_park_pay_success_car_no)).setText(payInfo.getCarNo());
        ((TextView) findViewById(R.id.tv_park_pay_sucess_time)).setText(R.string.str_month_card_period);
        ((TextView) findViewById(R.id.tv_park_pay_success_recharge_begin_time)).setText(payInfo.getDelayBgDate() + " ~ " + payInfo.getDelayEdDate());
        ((TextView) findViewById(R.id.tv_park_pay_success_pay_money)).setText(new DecimalFormat("0.00").format(payInfo.getDueMoney()) + "元");
        ((TextView) findViewById(R.id.tv_park_pay_success_pay_time)).setText(new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss").format(new Date()));
        // 查看订单详情时显示标题和订单状态
        if (payInfo.isCheckOrderDetail()) {
            ((TextView) findViewById(R.id.tv_park_pay_success_title)).setText(payInfo.getTitle());
            ((TextView) findViewById(R.id.tv_park_pay_success_status_detail)).setText(payInfo.getOrderStatus());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_park_pay_success_img_back) {
            finish();
        }
    }
}
