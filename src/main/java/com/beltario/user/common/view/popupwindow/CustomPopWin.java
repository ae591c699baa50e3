/*
 * A PopupWindow preset to wrap its content, take focus and close when the user touches outside it.
 */
package com.beltario.user.common.view.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 通用弹出窗：点击窗外关闭
 */
public class CustomPopWin extends PopupWindow {

    public CustomPopWin(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent background lets outside touches close the window without showing any
        // visible frame.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
