/*
 * Dialog subclass whose nested Builder collects an optional title, a message with its gravity, and
 * up to two labelled buttons with backgrounds. Its create() inflates dialog_custom_tip, sizes it
 * to the first entry of getDeviceWH minus 80 dp, and binds these values in initView. The dialog's
 * own countdown timer, started through startDownTime after show(), dismisses it on finish unless
 * its activity is finishing. create() installs a dismiss listener that cancels and clears that
 * timer, so a dialog closed early does not get a later dismiss from it. Button clicks only forward
 * to the supplied listeners; nothing in the class dismisses on click.
 */
package com.base.common.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.common.utils.ablistview.AbViewUtil;
import com.base.common.utils.dptopx.UiUnitConvertUtil;
import com.base.common.utils.string.StringUtil;
import com.example.basecommon.R;

/**
 * 自定义对话框：带取消和确定按钮
 */
public class CustomTipDialog extends Dialog {


    /**
     * Kept so the timer's onFinish can check isFinishing() before dismissing.
     */
    private Activity mActivity;
    /**
     * Both are milliseconds: a 1000 ms total with a 1000 ms interval gives a one-second countdown.
     */
    public static final int DEFAULT_DOWN_TIME = 1000;
    public static final int DEFAULT_TIME_INTERVAL = 1000;
    /**
     * Set by startDownTime; create()'s dismiss listener cancels it and sets it back to null.
     */
    public CountDownTimer countDownTimer;

    /**
     * 倒计时
     *
     * @param timeMillis
     * @param interval
     */
    public void startDownTime(long timeMillis, long interval) {

        // Kept in this dialog's own field, overwriting any earlier timer's reference; the earlier
        // timer keeps running. timeMillis is passed as the total in milliseconds.
        countDownTimer = new CountDownTimer(timeMillis, interval) {
            // Ticks carry no work; the interval only sets how often this empty callback runs, and
            // the dismissal comes from onFinish.
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Dismisses only while the activity is not finishing; otherwise the dialog is left
                // as it is.
                if (!mActivity.isFinishing())
                    dismiss();
            }
        };
        // The countdown begins here, not at construction, which is why callers start it after
        // show().
        countDownTimer.start();
    }

    /**
     * One second with a single interval, used by the auto-dismiss helpers that take no explicit
     * time.
     */
    public void startDefaultDownTime() {

        startDownTime(DEFAULT_DOWN_TIME, DEFAULT_TIME_INTERVAL);
    }

    /**
     * timeMillis is in milliseconds; CustomDialog passes seconds times 1000, for example 5 seconds
     * as 5000.
     */
    public void startDownTime(long timeMillis) {
        startDownTime(timeMillis, DEFAULT_TIME_INTERVAL);
    }

    /**
     * Uses the R.style.dialog theme, the same one create() passes.
     */
    public CustomTipDialog(Activity context) {
        this(context, R.style.dialog);

    }

    /**
     * The activity serves both as the dialog's context and as the one the timer checks.
     */
    public CustomTipDialog(Activity context, int theme) {
        super(context, theme);
        mActivity = context;


    }

    /**
     * Setters only store values, and create() reads them when called; the click listeners, though,
     * are read from the Builder at click time, so a later setNegativeButton or setPositiveButton
     * changes what an already wired button calls.
     */
    public static class Builder {
        private Activity activity;
        private String message;
        private String titleName;
        /**
         * Only a value other than Gravity.CENTER changes the message view; CENTER keeps the
         * layout's own settings.
         */
        private int gravityValue = Gravity.CENTER;
        /**
         * null keeps the button hidden; any non-null text, even an empty one, shows it. The
         * positive text follows the same rule.
         */
        private String negativeButtonText = null;
        private int negativeButtonBackgroundId;
        private Drawable negativeButtonBackground;
        private String positiveButtonText = null;
        private int positiveButtonBackgroundId;
        private Drawable positiveButtonBackground;
        private OnClickListener positiveButtonClickListener, negativeButtonClickListener;
        /**
         * Built only in setMessage(String, int) for a non-center gravity, which is the same case
         * in which initView applies it.
         */
        private LinearLayout.LayoutParams textLayoutParams;

        /**
         * A null activity returns before the defaults load, leaving both backgrounds unset (id 0
         * and a null drawable).
         */
        public Builder(Activity activity) {
            this.activity = activity;
            if (activity == null) {
                return;
            }
            // Both an id and a Drawable are kept, because initView uses the Drawable on API 16 and
            // later and the id below it.
            this.negativeButtonBackgroundId = R.drawable.btn_round_gray_two;
            this.positiveButtonBackgroundId = R.drawable.btn_round_blue_two;
            this.negativeButtonBackground = activity.getResources().getDrawable(R.drawable.btn_round_gray_two);
            this.positiveButtonBackground = activity.getResources().getDrawable(R.drawable.btn_round_blue_two);
        }

        public Builder setTitle(String title) {
            this.titleName = title;
            return this;
        }

        public Builder setTitle(int title) {
            // Unlike setMessage(int), this and the other resource-id setters do not check for a
            // null activity.
            this.titleName = activity.getText(title).toString();
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The text is resolved with getText(...).toString(), which drops any styling, then passed
         * to the String form.
         */
        public Builder setMessage(int message, int gravity) {
            return setMessage(this.activity.getText(message).toString(), gravity);
        }


        public Builder setMessage(String message, int gravity) {
            this.message = message;
            this.gravityValue = gravity;
            // Example: Gravity.LEFT yields wrap-content params with dipToPx(20) as the left and
            // right margins; Gravity.CENTER leaves textLayoutParams as it was.
            if (this.gravityValue != Gravity.CENTER) {
                textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int leftMargin = UiUnitConvertUtil.dipToPx(activity, 20);
                textLayoutParams.setMargins(leftMargin, 0, leftMargin, 0);
            }
            return this;
        }

        /**
         * Leaves the gravity unchanged; with a null activity the message stays as it was before.
         */
        public Builder setMessage(int message) {
            if (this.activity != null) {
                this.message = this.activity.getText(message).toString();
            }
            return this;
        }

        /**
         * The label comes from R.string.button_ok, whatever the listener does.
         */
        public Builder setNegativeButton(OnClickListener listener) {
            this.negativeButtonText = this.activity.getText(R.string.button_ok).toString();
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, OnClickListener negativeButtonClickListener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = negativeButtonClickListener;

            return this;
        }

        public Builder setNegativeButton(int negativeButtonText, OnClickListener negativeButtonClickListener) {
            this.negativeButtonText = activity.getText(negativeButtonText).toString();
            this.negativeButtonClickListener = negativeButtonClickListener;

            return this;
        }

        /**
         * Updates both forms, so the chosen background shows on every API level.
         */
        public Builder setNegativeButtonBackground(int negativeButtonBackgroundId) {
            this.negativeButtonBackgroundId = negativeButtonBackgroundId;
            this.negativeButtonBackground = activity.getResources().getDrawable(negativeButtonBackgroundId);
            return this;
        }

        /**
         * Only the Drawable changes; below API 16 initView uses the id, so this has no effect
         * there.
         */
        public Builder setNegativeButtonBackground(Drawable negativeButtonBackground) {
            this.negativeButtonBackground = negativeButtonBackground;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, OnClickListener positiveButtonClickListener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = positiveButtonClickListener;

            return this;
        }

        public Builder setPositiveButton(int positiveButtonText, OnClickListener positiveButtonClickListener) {
            this.positiveButtonText = activity.getText(positiveButtonText).toString();
            this.positiveButtonClickListener = positiveButtonClickListener;

            return this;
        }

        public Builder setPositiveButtonBackground(int positiveButtonBackgroundId) {
            this.positiveButtonBackgroundId = positiveButtonBackgroundId;
            this.positiveButtonBackground = activity.getResources().getDrawable(positiveButtonBackgroundId);
            return this;
        }

        public Builder setPositiveButtonBackground(Drawable positiveButtonBackground) {
            this.positiveButtonBackground = positiveButtonBackground;
            return this;
        }

        public CustomTipDialog create() {
            // The first entry of getDeviceWH minus 80 dp becomes the content width; if dip2px
            // turns 80 dp into 240 px, a value of 1080 gives 840.
            int[] deviceWH = AbViewUtil.getDeviceWH(activity);
            int deviceWithMArgin = deviceWH[0] - AbViewUtil.dip2px(activity, 80);
            LayoutInflater inflater = LayoutInflater.from(activity);
            // Inflated with no parent, so the view has no layout params until addContentView
            // attaches the width-limited ones.
            View layout = inflater.inflate(R.layout.dialog_custom_tip, null);
            final CustomTipDialog customTipDialog = new CustomTipDialog(activity, R.style.dialog);
            customTipDialog.addContentView(layout, new ViewGroup.LayoutParams(deviceWithMArgin,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Every dialog from create() cancels and clears its own timer when dismissed.
            customTipDialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (customTipDialog.countDownTimer != null) {
                        customTipDialog.countDownTimer.cancel();
                        customTipDialog.countDownTimer = null;
                    }
                }
            });
            // Views are filled before setContentView, so the values are in place when the content
            // is set.
            initView(layout, customTipDialog);
            // The width-limited params given to addContentView above are kept.
            customTipDialog.setContentView(layout, layout.getLayoutParams());

            return customTipDialog;
        }

        /**
         * Finds each view by id in the inflated layout and sets its visibility, text, background
         * and click handler from the Builder's fields.
         */
        private void initView(View layout, final CustomTipDialog customTipDialog) {
            LinearLayout titleLL = (LinearLayout) layout.findViewById(R.id.ll_title);
            TextView tvTitle = (TextView) layout.findViewById(R.id.tv_title);
            // An empty or null title leaves ll_title as the layout defines it.
            if (StringUtil.isNotEmpty(titleName)) {
                titleLL.setVisibility(View.VISIBLE);
                tvTitle.setText(titleName);
            }
            Button negativeBtn = (Button) layout.findViewById(R.id.btn_negative);
            if (this.negativeButtonText != null) {
                negativeBtn.setVisibility(View.VISIBLE);
                negativeBtn.setText(this.negativeButtonText);
                // setBackground exists from API 16; older versions take the resource id.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    negativeBtn.setBackground(this.negativeButtonBackground);
                } else {
                    negativeBtn.setBackgroundResource(this.negativeButtonBackgroundId);
                }

                // With a null listener the button still shows but gets no click handler here.
                if (this.negativeButtonClickListener != null) {
                    negativeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click does not dismiss, so the listener has to.
                            Builder.this.negativeButtonClickListener.onClick(customTipDialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                negativeBtn.setVisibility(View.GONE);
            }

            Button positiveBtn = (Button) layout.findViewById(R.id.btn_positive);
            if (this.positiveButtonText != null) {
                positiveBtn.setVisibility(View.VISIBLE);
                positiveBtn.setText(this.positiveButtonText);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    positiveBtn.setBackground(this.positiveButtonBackground);
                } else {
                    positiveBtn.setBackgroundResource(this.positiveButtonBackgroundId);
                }
                if (this.positiveButtonClickListener != null) {
                    positiveBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // As with the negative button, the positive click only forwards to the
                            // listener and does not dismiss.
                            Builder.this.positiveButtonClickListener.onClick(customTipDialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                positiveBtn.setVisibility(View.GONE);
            }
            LinearLayout buttonSection = (LinearLayout) layout.findViewById(R.id.ll_buttons);
            // If neither button is visible the whole row is hidden; otherwise it gets 30 px of
            // padding on each side, since setPadding takes pixels.
            if ((negativeBtn.getVisibility() == View.GONE) && (positiveBtn.getVisibility() == View.GONE)) {
                buttonSection.setVisibility(View.GONE);
            } else {
                buttonSection.setVisibility(View.VISIBLE);
                buttonSection.setPadding(30, 30, 30, 30);
            }
            // A null message leaves tv_message as inflated.
            if (this.message != null) {
                TextView messageTextView = (TextView) layout.findViewById(R.id.tv_message);
                if (gravityValue != Gravity.CENTER) {
                    // textLayoutParams is non-null here, because gravityValue only leaves CENTER
                    // through setMessage(String, int), which builds it.
                    messageTextView.setLayoutParams(textLayoutParams);
                    messageTextView.setGravity(gravityValue);
                }
                messageTextView.setText(this.message);
            }
        }

    }

}
