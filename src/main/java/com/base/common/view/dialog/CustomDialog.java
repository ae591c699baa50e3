/*
 * Static helpers that each build a CustomTipDialog through its Builder, set a message from a
 * String or a string resource, and show it. The variants differ in three ways: whether a single
 * negative button is added (labelled with the button_ok string unless a text resource is given),
 * whether cancel by back key or outside touch is changed, and whether a countdown dismisses the
 * dialog after a delay. Timed variants call startDownTime after show(), because the timer's finish
 * is what calls dismiss(). Some variants check isFinishing() on the activity before showing and
 * others do not.
 */
package com.base.common.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * @desc 对话框的帮助类
 */
public class CustomDialog {

    /**
     * Passed as a dismissTime below, 3 is multiplied by 1000 into a 3000 ms countdown, and 5 into
     * 5000 ms.
     */
    public static final int DIALOG_AUTO_DISMISS_TIME = 3;
    public static final int DIALOG_AUTO_DISMISS_TIME_FIVE = 5;


    /**
     * 封装的提示框：ok按钮
     **/
    public static void showCustomTipDialogWithBtn(Activity activity, String message, DialogInterface.OnClickListener okListener) {
        // With setCancelable(false) the back key cannot close this dialog, and the button click
        // does not dismiss by itself, so okListener has to call dismiss(); a null okListener
        // leaves the button with no click handler at all.
        CustomTipDialog customTipDialog = new CustomTipDialog.Builder(activity)
                .setMessage(message)
                .setNegativeButton(okListener)
                .create();
        customTipDialog.setCancelable(false);
        customTipDialog.show();
    }

    /**
     * 封装的提示框 ok按钮
     **/
    public static void showCustomTipDialogWithBtn(final Activity activity, int msgtip, DialogInterface.OnClickListener okListener) {

        // Same as the String form, but the message is a string resource id and show() is skipped
        // when the activity is already finishing.
        CustomTipDialog customTipDialog = new CustomTipDialog.Builder(activity)
                .setMessage(msgtip)
                .setNegativeButton(okListener)
                .create();
        customTipDialog.setCancelable(false);
        if (!activity.isFinishing()) {
            customTipDialog.show();
        }

    }


    /**
     * 封装的提示框 ok按钮
     **/
    public static void showCustomTipDialogWithBtn(Activity activity, int message, int negativeBtnText) {

        // negativeBtnText is a string resource id resolved by the Builder; the supplied listener
        // only dismisses, and cancel flags stay at the dialog's defaults.
        CustomTipDialog customTipDialog = new CustomTipDialog.Builder(activity)
                .setMessage(message)
                .setNegativeButton(negativeBtnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                }).create();

        customTipDialog.show();

    }

    /**
     * 封装的提示框 ok按钮
     **/
    public static void showCustomTipDialogWithBtn(final Activity activity, int message, boolean canceledOnTouchOutside) {

        // Built in two steps so the dialog from create() can have its outside-touch cancel set
        // from canceledOnTouchOutside before show().
        CustomTipDialog.Builder builder = new CustomTipDialog.Builder(activity);
        builder.setMessage(message)
                .setNegativeButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Skips dismiss() while the activity is finishing.
                        if (!activity.isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                });
        CustomTipDialog customTipDialog = builder.create();
        customTipDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        customTipDialog.show();
    }


    /**
     * 封装的提示框： auto dismiss after 1s
     **/
    public static void showTipDialogWithAutoDismiss(final Activity activity, int message) {
        // DEFAULT_DOWN_TIME makes this a one-second dialog with no buttons; when the activity is
        // finishing, neither show() nor the timer runs.
        CustomTipDialog customTipDialog = new CustomTipDialog.Builder(activity)
                .setMessage(message)
                .create();

        if (!activity.isFinishing()) {

            customTipDialog.show();
            // Started after show(); the timer's onFinish dismisses, and create()'s dismiss
            // listener cancels the timer if the user closes the dialog first.
            customTipDialog.startDefaultDownTime();

        }

    }

    /**
     * 封装的提示框： auto dismiss after 1s
     **/
    public static void showTipDialogWithAutoDismiss(Activity activity, String message) {

        CustomTipDialog customTipDialog = new CustomTipDialog.Builder(activity)
                .setMessage(message)
                .create();
        // Unlike the resource-id form, this shows without checking whether the activity is
        // finishing.
        customTipDialog.show();
        customTipDialog.startDefaultDownTime();

    }




    /**
     * 封装的提示框： auto dismiss after dismissTime seconds
     **/
    public static void showTipDialogWithAutoDismiss(Activity activity, int message, int dismissTime) {
        // Resolves the resource through getResources().getString and delegates to the String form.
        showTipDialogWithAutoDismiss(activity, activity.getResources().getString(message), dismissTime);

    }

    /**
     * 封装的提示框： auto dismiss after dismissTime seconds
     **/
    public static void showTipDialogWithAutoDismiss(Activity activity, String message, int dismissTime) {
        CustomTipDialog customTipDialog = new CustomTipDialog.Builder(activity)
                .setMessage(message)
                .create();
        customTipDialog.show();
        // dismissTime is in seconds and the product is taken in int before widening to long: 3
        // gives 3000 ms, while values above 2147483 wrap around.
        customTipDialog.startDownTime(dismissTime * 1000);

    }


    /**
     * 封装的提示框： auto dismiss after dismissTime seconds
     **/
    public static void showTipDialogWithAutoDismiss(Activity activity, int message, int gravity, int dismissTime) {
        // Resolves the resource and delegates to the String form with the same gravity.
        showTipDialogWithAutoDismiss(activity, activity.getResources().getString(message), gravity, dismissTime);

    }

    /**
     * 封装的提示框： auto dismiss after dismissTime seconds
     **/
    public static void showTipDialogWithAutoDismiss(Activity activity, String message, int gravity, int dismissTime) {
        // A gravity other than Gravity.CENTER also gives the message wrap-content size with 20 dp
        // side margins, set in the Builder.
        CustomTipDialog customTipDialog = new CustomTipDialog.Builder(activity)
                .setMessage(message, gravity)
                .create();
        customTipDialog.show();
        customTipDialog.startDownTime(dismissTime * 1000);

    }

    /**
     * 封装的提示框： auto dismiss after dismissTime seconds
     **/
    public static void showTipDialogWithAutoDismiss(Activity activity, String message, int gravity, int dismissTime, DialogInterface.OnDismissListener onDismissListener) {
        CustomTipDialog customTipDialog = new CustomTipDialog.Builder(activity)
                .setMessage(message, gravity)
                .create();
        customTipDialog.show();
        // This replaces the dismiss listener set in create(), which cancelled and cleared the
        // dialog's timer; here the timer runs to its end.
        customTipDialog.setOnDismissListener(onDismissListener);
        // When the timer finishes it dismisses the dialog (unless the activity is finishing),
        // which calls onDismissListener; a cancel by back key reaches it as well.
        customTipDialog.startDownTime(dismissTime * 1000);

    }

    /**
     * 封装的提示框： centet text
     **/
    public static void showCustomTipDialog(Activity activity, int message) {
        // Only this overload returns early on a null activity; the others pass it straight to the
        // Builder.
        if (activity == null) {
            return;
        }
        CustomTipDialog customTipDialog = new CustomTipDialog.Builder(activity)
                .setMessage(message)
                .create();
        customTipDialog.show();

    }

    /**
     * 封装的提示框： centet text
     **/
    public static void showCustomTipDialog(Activity activity, String message) {
        // With no button and no timer, the dialog closes only by a cancel or by a dismiss from
        // elsewhere, under the dialog's default cancel flags.
        CustomTipDialog customTipDialog = new CustomTipDialog.Builder(activity)
                .setMessage(message)
                .create();
        customTipDialog.show();

    }

    /**
     * Gravity form of the resource-id version; the Builder resolves the id with getText.
     */
    public static void showCustomTipDialog(Activity activity, int message, int gravity) {
        CustomTipDialog customTipDialog = new CustomTipDialog.Builder(activity)
                .setMessage(message, gravity)
                .create();
        customTipDialog.show();
    }

    public static void showCustomTipDialog(Activity activity, String message, int gravity) {
        CustomTipDialog customTipDialog = new CustomTipDialog.Builder(activity)
                .setMessage(message, gravity)
                .create();
        customTipDialog.show();
    }




    /**
     * 封装的提示框 ok按钮
     **/
    public static void showCustomTipDialogWithBtn(final Activity activity, int message) {
        // Default button_ok label whose click only dismisses; show() is skipped when the activity
        // is finishing.
        CustomTipDialog customTipDialog = new CustomTipDialog.Builder(activity)
                .setMessage(message)
                .setNegativeButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }

                }).create();

        if (!activity.isFinishing()) {
            customTipDialog.show();
        }

    }

    /**
     * 封装的提示框 ok按钮
     **/
    public static void showCustomTipDialogWithBtn(Activity activity, int message, int gravity,int negativeBtnText) {

        // Combines a message gravity with a button label given as a string resource id; the click
        // only dismisses.
        CustomTipDialog customTipDialog = new CustomTipDialog.Builder(activity)
                .setMessage(message,gravity)
                .setNegativeButton(negativeBtnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                }).create();

        customTipDialog.show();

    }


    /**
     * 封装的提示框 ok按钮
     **/
    public static void showCustomTipDialogWithBtn(Activity activity, String message, int gravity) {

        // String message with gravity and a default-labelled button that only dismisses; there is
        // no finishing check.
        CustomTipDialog customTipDialog = new CustomTipDialog.Builder(activity)
                .setMessage(message, gravity)
                .setNegativeButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                }).create();

        customTipDialog.show();

    }

    /**
     * 封装的提示框 ok按钮
     **/
    public static void showCustomTipDialogWithBtn(Activity activity, String message, int gravity,
                                                  DialogInterface.OnClickListener okListener) {
        // Not cancelable, so, as in the first overload, okListener must dismiss the dialog itself.
        CustomTipDialog customTipDialog = new CustomTipDialog.Builder(activity)
                .setMessage(message, gravity)
                .setNegativeButton(okListener)
                .create();
        customTipDialog.setCancelable(false);
        customTipDialog.show();

    }

    /**
     * 封装的提示框 ok按钮
     **/
    public static void showCustomTipDialogWithBtn(Activity activity, String message) {

        // Default-labelled dismiss button for a String message, with cancel flags left at their
        // defaults.
        CustomTipDialog customTipDialog = new CustomTipDialog.Builder(activity)
                .setMessage(message)
                .setNegativeButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                }).create();

        customTipDialog.show();

    }
}
