/*
 * Shows the result page after a parking payment and, on back, on every key press or on the back
 * icon, opens MainActivity and finishes. A non-empty channel id from the intent hides the tip text
 * and shows a trip image; without it the tip shows the free duration, or a plain note when no
 * duration was passed.
 */
package com.beltario.user.module.park.parkpay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.utils.string.StringUtil;
import com.beltario.user.main.activity.MainActivity;
import com.beltario.volleybase.newbase.NewVolleyBaseActivity;
import com.ralmelor.user.R;

/**
 * 显示支付成功的页面
 */
public class ParkPaySuccessActivity extends NewVolleyBaseActivity implements View.OnClickListener {
    //免费时长
    public static final String PAY_SUCCESS_FREE_DURATION = "paySuccessFreeDuration";
    //渠道ID
    public static final String PAY_SUCCESS_CHANNEL_ID = "paySuccessChannelId";

    private ImageView ivBack;
    private TextView tvTitleName;
    private TextView tvPaySuccessTip;
    private ImageView ivPaySuccessPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_pay_success);
        initView();
        initData();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                startMainActivityAndFinish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key code is handled this way and reported as consumed, not only the back key.
        startMainActivityAndFinish();
        return true;
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.img_back);
        tvTitleName = (TextView) findViewById(R.id.tv_title_name);
        tvPaySuccessTip = (TextView) findViewById(R.id.tv_pay_success_tip);
        ivPaySuccessPhoto = (ImageView) findViewById(R.id.iv_pay_success_photo);

        tvTitleName.setText(R.string.str_pay_success);
        ivBack.setOnClickListener(this);
    }

    private void initData() {
        String channelId = getIntent().getStringExtra(PAY_SUCCESS_CHANNEL_ID);
        String freeDuration = getIntent().getStringExtra(PAY_SUCCESS_FREE_DURATION);
        String tip;
        if (StringUtil.isNotEmpty(channelId)) {
            tvPaySuccessTip.setVisibility(View.GONE);
            ivPaySuccessPhoto.setImageResource(R.drawable.have_a_fine_trip);
        } else {
            tvPaySuccessTip.setVisibility(View.VISIBLE);
            // The tip is formatted first and then replaced by the note when freeDuration is null
            // or empty, so an empty duration never reaches the visible text.
            tip = String.format(getResources().getString(R.string.str_pay_success_tip), freeDuration);
            if (StringUtil.isEmpty(freeDuration)) {
                tip = getResources().getString(R.string.str_pay_success_note);
            }
            tvPaySuccessTip.setText(tip);
            ivPaySuccessPhoto.setImageResource(R.drawable.pay_success);
        }
    }

    private void startMainActivityAndFinish() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
