package com.beltario.user.common.view.popupwindow;

import android.widget.PopupWindow;

/**
 * 车牌省份、城市代码选择弹出框
 */
public class ProvinceCityCodePopWindow extends PopupWindow {
}
