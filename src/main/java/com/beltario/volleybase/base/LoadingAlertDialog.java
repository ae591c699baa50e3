/*
 * Wraps a Dialog that shows the dialog_loading_alert layout. Both helpers check isShowing first,
 * so calling either one twice in a row has no further effect.
 */
package com.beltario.volleybase.base;

import android.app.Dialog;
import android.content.Context;

import com.beltario.volleybase.R;

/**
 * 加载框
 */
public class LoadingAlertDialog extends Dialog {

    public LoadingAlertDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_loading_alert);
    }

    public void showLoadingDialog() {
        if (!isShowing()) {
            show();
        }
    }

    public void dismissLoadingDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
