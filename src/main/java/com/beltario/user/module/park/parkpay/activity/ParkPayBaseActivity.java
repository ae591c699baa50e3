/*
 * Shared base for the park-payment screens. It holds one progress dialog, created lazily, that
 * subclasses show and hide around requests. It also builds the intents that open the
 * entry-success, error-message and no-entry-record screens. Each overload that takes a string
 * resource id resolves it and delegates to the String overload, so the extra keys are set in one
 * place. The dialog is dismissed in onDestroy so a showing dialog does not outlive its activity.
 */
package com.beltario.user.module.park.parkpay.activity;

import android.app.ProgressDialog;
import android.content.Intent;

import com.beltario.user.common.function.permission.activity.PermissionVolleyBaseActivity;
import com.beltario.user.module.park.common.activity.ErrorMessageActivity;
import com.ralmelor.user.R;

public class ParkPayBaseActivity extends PermissionVolleyBaseActivity {

    /**
     * Null until the first showProgressDialog call, then reused, which is why
     * dismissProgressDialog checks for null.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
    }

    /**
     * Only the message is replaced on later calls. Showing is skipped when the dialog is already
     * up or the activity is finishing, so no dialog window is attached to an activity that is
     * going away.
     */
    public void showProgressDialog(int stingId) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(getResources().getString(stingId));
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void startEnterSuccessActivity(String enterNum, String enterParkName) {
        Intent intent = new Intent(this, UnlicensedCarEnterSuccessActivity.class);
        intent.putExtra("enterNum",enterNum);
        intent.putExtra("enterParkName",enterParkName);
        startActivity(intent);
    }

    public void startErrorMessageActivity(int errorMsgStringId) {
        // An empty errorPic is passed when the caller names no picture.
        startErrorMessageActivity(getResources().getString(errorMsgStringId),"");
    }



    public void startErrorMessageActivity(int errorMsgStringId,String errorPic) {
        startErrorMessageActivity(getResources().getString(errorMsgStringId),errorPic);
    }


    public void startErrorMessageActivity(String errorMsg,String errorPic) {
        Intent intent = new Intent(this, ErrorMessageActivity.class);
        // The title is always the park-pay string, whatever the caller passes.
        intent.putExtra("title", getResources().getString(R.string.str_park_pay));
        intent.putExtra("errorMsg",errorMsg);
        intent.putExtra("errorPhoto",errorPic);
        startActivity(intent);
    }

    public void startHaveNoEnterRecordActivity(int failMsgId, String carNum, String xiaoQuCode) {
        startHaveNoEnterRecordActivity(getResources().getString(failMsgId), carNum, xiaoQuCode);
    }


    public void startHaveNoEnterRecordActivity(String failMsg, String carNum, String xiaoQuCode) {
        Intent intent = new Intent(this, HaveNoEnterRecordActivity.class);
        intent.putExtra("fail_msg", failMsg);
        intent.putExtra("carNo", carNum);
        intent.putExtra("xiaoQuCode", xiaoQuCode);
        startActivity(intent);
    }
}
