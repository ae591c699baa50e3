/*
 * Shows the entry number and park name passed in the intent after an unlicensed car enters, then
 * returns to MainActivity on its own after ten seconds or at once from the back icon. A
 * CountDownTimer started in initData updates a countdown label every second and opens MainActivity
 * when it finishes; onDestroy cancels it so it cannot fire after the screen is closed.
 */
package com.beltario.user.module.park.parkpay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.utils.log.LogSystemUtil;
import com.base.common.utils.string.AbStrUtil;
import com.beltario.user.main.activity.MainActivity;
import com.beltario.volleybase.newbase.NewVolleyBaseActivity;
import com.ralmelor.user.R;

/**
 * 无牌车入场成功页
 */
public class UnlicensedCarEnterSuccessActivity extends NewVolleyBaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys read in initData for the entry number and the park name.
     */
    public static final String ENTER_NUM = "enterNum";
    public static final String ENTER_PARK_NAME = "enterParkName";
    private ImageView ivBack;
    private TextView tvTitleName;
    private TextView tvEnterNum;
    private TextView tvEnterParkName;
    private TextView tvCountDownToClose;

    private static final int COUNT_DOWN_INTERVAL = 1000;
    private static final int TEN_SECOND = 10 * 1000;
    /**
     * Counts down 10000 ms in 1000 ms steps; it is created with the activity but only runs once
     * initData starts it.
     */
    CountDownTimer countDownTimer = new CountDownTimer(TEN_SECOND, COUNT_DOWN_INTERVAL) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the remaining time, so 9999 ms shows as 9 seconds.
            String text = String.format(getResources().getString(R.string.str_countdown_to_close), millisUntilFinished/COUNT_DOWN_INTERVAL);
            LogSystemUtil.i("text = " + text);
            // The formatted text is passed to AbStrUtil with a colour resource and the range 4 to
            // 5 to build the styled label.
            CharSequence styledText = AbStrUtil.setPartStrColor(UnlicensedCarEnterSuccessActivity.this, text, R.color.color_f80000,4, 5);
            tvCountDownToClose.setText(styledText);
        }

        @Override
        public void onFinish() {
            // Reached only if the screen has not been destroyed, because onDestroy cancels the
            // timer.
            startMainActivityAndFinish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_success);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks and onFinish from opening MainActivity after the user has
        // already left; clearing the field makes a second call skip this block.
        if(null != countDownTimer){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                startMainActivityAndFinish();
                break;
        }
    }

    private void initView(){
        ivBack = (ImageView)findViewById(R.id.img_back);
        tvTitleName = (TextView)findViewById(R.id.tv_title_name);
        tvEnterNum = (TextView)findViewById(R.id.tv_enter_num);
        tvEnterParkName = (TextView)findViewById(R.id.tv_enter_park_name);
        tvCountDownToClose = (TextView)findViewById(R.id.tv_count_down_to_close);

        tvTitleName.setText(R.string.str_enter_success);
        ivBack.setOnClickListener(this);
    }

    private void initData(){
        // A missing extra yields null, which setText shows as empty text.
        tvEnterNum.setText(getIntent().getStringExtra(ENTER_NUM));
        tvEnterParkName.setText(getIntent().getStringExtra(ENTER_PARK_NAME));
        // Started after the views are looked up, since onTick writes to tvCountDownToClose.
        countDownTimer.start();
    }

    private void startMainActivityAndFinish() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

}
