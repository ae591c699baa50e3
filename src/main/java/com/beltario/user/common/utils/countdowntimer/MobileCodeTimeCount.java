/*
 * A CountDownTimer that locks the button and shows the whole seconds left on each tick.
 * IdentifyCodeUtil also calls onFinish directly to restore the button early.
 */
package com.beltario.user.common.utils.countdowntimer;

import android.os.CountDownTimer;
import android.widget.Button;

import com.ralmelor.user.R;

/**
 * 获取验证码按钮的倒计时：计时中按钮不可用并显示剩余秒数，结束后恢复原文字
 */
public class MobileCodeTimeCount extends CountDownTimer {

    private Button button;
    private String finishText;

    public MobileCodeTimeCount(long millisInFuture, long countDownInterval, Button button, String finishText) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.finishText = finishText;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Integer division drops the fraction: 59500 ms left shows 59.
        button.setText(button.getResources().getString(R.string.str_code_count_down, (int) (millisUntilFinished / 1000)));
    }

    @Override
    public void onFinish() {
        button.setText(finishText);
        button.setEnabled(true);
    }
}
