/*
 * Checks all the given fields after each edit of a field it is attached to, and enables the button
 * only when none of them is empty. It must be added to every field that should trigger the check.
 */
package com.beltario.user.common.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

/**
 * 所有输入框都有内容时按钮才可用
 */
public class ControlBtnEnableTextWatcher implements TextWatcher {

    private View button;
    private TextView[] textViews;

    public ControlBtnEnableTextWatcher(View button, TextView... textViews) {
        this.button = button;
        this.textViews = textViews;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean enable = true;
        // Stops at the first empty field. With no fields at all, the button is enabled; whitespace
        // counts as content.
        for (TextView textView : textViews) {
            if (textView.getText().length() == 0) {
                enable = false;
                break;
            }
        }
        button.setEnabled(enable);
    }
}
