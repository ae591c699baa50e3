/*
 * Builds the views for the license-plate entry screen: the plate character boxes, row containers,
 * and the keys of a virtual keyboard. getButtonSize picks a key size from the screen width.
 * createKeyboardTextView and createDelImageView pass that size to getParam, which shrinks it by
 * the side margins so each key takes up exactly that width in a row.
 */
package com.beltario.user.module.park.parkpay.service;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.common.utils.dptopx.UiUnitConvertUtil;
import com.base.common.utils.screen.ScreenUtil;
import com.ralmelor.user.R;

/**
 * 填写车牌服务
 *
 */

public class AddLicensePlateService {
    private final static int BASELINE_SCREEN_WIDTH = 1080; //设计基准屏幕宽
    private final static int BASELINE_BUTTON_SIZE = 98; //虚拟键盘按钮基准大小
    private final static int BASELINE_BUTTON_NUM = 10; //虚拟键盘按钮基准数目
    private final static int BUTTON_MAX_SIZE = 150; //虚拟键盘按钮限制大小

    /**
     * 根据分辨率，运算出虚拟键盘单个按钮的大小
     * @param activity
     * @return 单个虚拟键盘按钮大小
     */
    public static int getButtonSize(Context activity) {
        // Element 0 of the device size array is used as the screen width.
        int[] dev_WH = ScreenUtil.getDeviceWH(activity);
        // The first try fits eleven keys across the screen. For a width of 1080, integer division
        // gives 1080 / 11 = 98, which is neither below 98 nor above 150, so the key is 98.
        int changedButtonNum = BASELINE_BUTTON_NUM + 1;
        int buttonSize = dev_WH[0] / changedButtonNum;
        // On narrow screens the eleven-per-row size is too small, so it switches to ten per row.
        // For a width of 720, 720 / 11 = 65, which is below 98, so the key becomes 720 / 10 = 72.
        // That can still be under 98.
        if (buttonSize < BASELINE_BUTTON_SIZE) {
            buttonSize = dev_WH[0] / BASELINE_BUTTON_NUM;
        } else if(buttonSize > BUTTON_MAX_SIZE) {
            buttonSize = BUTTON_MAX_SIZE;
        }
        return buttonSize;
    }

    /**
     * 创建单个线性布局
     * @param activity
     * @return 单个线性布局
     */
    public static LinearLayout createSingleLayout(Activity activity) {
        LinearLayout singleLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams singleLayoutLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The gravity only applies when this layout is placed inside a LinearLayout, where it
        // centers the row horizontally.
        singleLayoutLP.gravity = Gravity.CENTER_HORIZONTAL;
        singleLayout.setLayoutParams(singleLayoutLP);
        return singleLayout;
    }

    /**
     * 创建单个已输入车牌TextView
     * @param activity
     * @return 成功创建的情况下不为空
     */
    public static CheckedTextView createCarNumTextView(Activity activity) {
        // Each plate box is a 25dp square with 2dp of space on its left and right.
        int margin = UiUnitConvertUtil.dp2Px(activity, 2);
        int height = UiUnitConvertUtil.dp2Px(activity, 25);
        CheckedTextView tv = new CheckedTextView(activity);
        LinearLayout.LayoutParams tvLayoutLP = new LinearLayout.LayoutParams(height, height);
        tvLayoutLP.setMargins(margin, 0, margin, 0);
        tvLayoutLP.gravity = Gravity.CENTER;
        tv.setLayoutParams(tvLayoutLP);
        tv.setGravity(Gravity.CENTER);
        tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        tv.setBackgroundResource(R.drawable.bg_license_plate_textview);
        return tv;
    }

    /**
     * 创建单个可点选添加到车牌tv的虚拟键盘tv
     * @param activity
     * @param size 按钮大小
     * @return 成功创建的情况不为空
     */
    public static TextView createKeyboardTextView(Activity activity, int size) {
        // A CheckedTextView is created but returned as a TextView, so callers need a cast to use
        // its checked state.
        TextView tv = new CheckedTextView(activity);
        tv.setLayoutParams(getParam(activity, size));
        tv.setGravity(Gravity.CENTER);
        tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        tv.setBackgroundResource(R.drawable.bg_license_plate_keyboard_tv);
        return tv;
    }

    /**
     * 创建单个退格虚拟键盘iv
     * @param activity
     * @param size 按钮大小
     * @return 成功创建的情况不为空
     */
    public static ImageView createDelImageView(Activity activity, int size) {
        // The 6dp padding shrinks the delete icon inside its key background.
        int padding = UiUnitConvertUtil.dp2Px(activity, 6);
        ImageView iv = new ImageView(activity);
        iv.setLayoutParams(getParam(activity, size));
        iv.setPadding(padding, padding, padding, padding);
        iv.setImageResource(R.drawable.icon_del);
        iv.setBackgroundResource(R.drawable.bg_license_plate_keyboard_tv);
        return iv;
    }

    /**
     * 根据大小，生成键盘控件的布局参数
     * @param size 控件大小
     * @return 成功创建的情况不为空
     */
    private static LinearLayout.LayoutParams getParam(Activity activity, int size) {
        int padding = UiUnitConvertUtil.dp2Px(activity, 1);
        int margin = UiUnitConvertUtil.dp2Px(activity, 5);
        // The key's width is reduced by twice the 1dp side margin, so key plus margins add up to
        // size. For example, with 1dp = 3px and size 98, the key is 92 wide with 3 on each side.
        int buttonSize = size - padding * 2;
        LinearLayout.LayoutParams linearLayoutLP = new LinearLayout.LayoutParams(buttonSize, buttonSize);
        // The 5dp top and bottom margins separate the keyboard rows.
        linearLayoutLP.setMargins(padding, margin, padding, margin);
        linearLayoutLP.gravity = Gravity.CENTER;
        return linearLayoutLP;
    }
}
