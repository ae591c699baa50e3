/*
 * Shows a white, centered popup that holds a plain text list of the given items. The caller sets
 * the item click listener, then shows the popup over a parent view at a chosen width, and
 * dismisses it when done.
 */
package com.beltario.user.module.personal.personaldata.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * 选择列表弹出框（性别、情感状态）
 */
public class SelectPopWin extends PopupWindow {

    private ListView listView;

    public SelectPopWin(Activity activity, String[] items) {
        super(activity);
        listView = new ListView(activity);
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
        setContentView(listView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Focusable and outside-touchable, so the list gets key input and a tap outside the popup
        // can close it.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setSelectOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void showPopWin(View parent, int width) {
        // The height stays wrap-content from the constructor. Only the width is set on each call,
        // before the popup is shown centered in the parent's window.
        setWidth(width);
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void dismissPopWin() {
        dismiss();
    }
}
