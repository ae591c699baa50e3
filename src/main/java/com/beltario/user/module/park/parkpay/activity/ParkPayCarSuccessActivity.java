/*
 * Shows the receipt after a payment, using the PayInfo passed in the intent under "payInfo". If
 * that extra is missing, the screen finishes at once and no views are bound. Otherwise initData
 * copies fields out of PayInfo before initView fills the text views, so the two must run in that
 * order. The labels switch between first-payment and supplementary-payment wording. A title and an
 * order status are shown only when PayInfo is flagged for order-detail viewing.
 */
package com.beltario.user.module.park.parkpay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltario.user.module.park.parkpay.vo.PayInfo;
import com.beltario.volleybase.base.VolleyBaseActivity;
import com.ralmelor.user.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 有牌车车缴费成功页面
 */

public class ParkPayCarSuccessActivity extends VolleyBaseActivity implements View.OnClickListener {
    private Boolean isFirstPay;
    private TextView tvParkPayTitle;
    private TextView tvParkPayOrderStatus;
    private String payCarTime;
    private String parkNames;
    /* 订单号控件 */
    private TextView orderNo;
    /* 停车场名称控件 */
    private TextView parkName;
    /* 车辆车牌控件 */
    private TextView carNo;
    /* 缴纳开始时间控件 */
    private TextView beginTime;
    /* 缴纳金额 */
    private TextView payMoney;
    /* 缴纳时间控件 */
    private TextView payTime;
    /* 缴纳金额标题 */
    private TextView payMoneyDetail;
    /* 缴纳时间标题 */
    private TextView payTimeDetail;

    /**
     * Two-decimal pattern created in initData; for example, a due amount of 5 shows as "5.00元".
     */
    private DecimalFormat myformat;
    /* 接收的数据 */
    private PayInfo payInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_pay_car_success);
        initData();
        // initData has already called finish when payInfo is null. Returning here keeps initView
        // from dereferencing it.
        if (payInfo == null) {
            return;
        }
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        payInfo = (PayInfo) getIntent().getSerializableExtra("payInfo");
        if (payInfo == null) {
            finish();
            return;
        }

        isFirstPay = payInfo.isFirstPay();
        payCarTime = payInfo.getTime();
        parkNames = payInfo.getParkName();

        myformat = new DecimalFormat("0.00");


    }

    private void initView() {
        ImageView ivParkPaySuccessImgBack = (ImageView) findViewById(R.id.iv_park_pay_success_img_back);
        ivParkPaySuccessImgBack.setOnClickListener(this);

        orderNo = (TextView) findViewById(R.id.tv_order_park_pay_success_no);
        orderNo.setText(payInfo.getOrderNo());

        parkName = (TextView) findViewById(R.id.tv_park_pay_success_park);
        parkName.setText(parkNames);

        carNo = (TextView) findViewById(R.id.tv_park_pay_success_car_no);
        carNo.setText(payInfo.getCarNo());

        beginTime = (TextView) findViewById(R.id.tv_park_pay_success_recharge_begin_time);
        beginTime.setText(payCarTime);

        payMoney = (TextView) findViewById(R.id.tv_park_pay_success_pay_money);
        // The amount uses myformat, so initData must have run before this point.
        payMoney.setText(myformat.format(payInfo.getDueMoney()) + "元");

        payTime = (TextView) findViewById(R.id.tv_park_pay_success_pay_time);
        // The pay time shown is the device clock when the screen is built, not a value taken from
        // PayInfo.
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
        payTime.setText(dateFormat.format(date));

        payMoneyDetail = (TextView) findViewById(R.id.tv_park_pay_sucess_pay);
        payTimeDetail = (TextView) findViewById(R.id.tv_park_pay_sucess_time);

        tvParkPayTitle = (TextView) findViewById(R.id.tv_park_pay_success_title);
        tvParkPayOrderStatus = (TextView) findViewById(R.id.tv_park_pay_success_status_detail);

        // Only the two title labels change with isFirstPay; the values shown beside them are the
        // same in both cases.
        if (isFirstPay) {
            payMoneyDetail.setText("缴费金额 :");
            payTimeDetail.setText("停车时长 :");
        } else {
            payMoneyDetail.setText("补缴金额 :");
            payTimeDetail.setText("补缴停车时长 :");
        }
        // Without the order-detail flag, the title and status keep whatever text the layout gives
        // them.
        if (payInfo.isCheckOrderDetail()) {
            tvParkPayTitle.setText(payInfo.getTitle());
            tvParkPayOrderStatus.setText(payInfo.getOrderStatus());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back image registers this listener, so any other id falls through to default.
        switch (v.getId()) {
            case R.id.iv_park_pay_success_img_back:
                finish();
                break;

            default:
                break;
        }
    }
}
