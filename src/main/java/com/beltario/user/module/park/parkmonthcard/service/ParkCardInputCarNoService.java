/*
 * Builds one cell of the licence-plate input: a CheckedTextView 25dp square, with 2dp margins on
 * each side, centred text and the plate-cell background.
 */
package com.beltario.user.module.park.parkmonthcard.service;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.base.common.utils.dptopx.UiUnitConvertUtil;
import com.ralmelor.user.R;

public class ParkCardInputCarNoService {

    /**
     * 创建车牌号输入框控件
     *
     * @param activity 活动
     * @return 控件
     */
    public static CheckedTextView createCarNumTextView(Activity activity) {
        //参数初始化
        int dp2 = UiUnitConvertUtil.dp2Px(activity, 2);
        // Sizes are converted from dp to px so the cells keep the same physical size at any screen
        // density.
        int dp25 = UiUnitConvertUtil.dp2Px(activity, 25);
        //创建车牌字符控件
        CheckedTextView checkedTextView = new CheckedTextView(activity);
        //设置控件布局参数
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dp25, dp25);
        layoutParams.setMargins(dp2, 0, dp2, 0);
        // The layout gravity centres the cell inside its LinearLayout parent, while setGravity
        // below centres the text inside the cell.
        layoutParams.gravity = Gravity.CENTER;
        checkedTextView.setLayoutParams(layoutParams);
        checkedTextView.setGravity(Gravity.CENTER);
        //设置字对齐方向
        checkedTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        //为文本域设置背景
        checkedTextView.setBackgroundResource(R.drawable.bg_license_plate_textview);

        // These are LinearLayout.LayoutParams, so the margins and gravity only apply once the
        // caller adds the view to a LinearLayout.
        return checkedTextView;
    }

}
