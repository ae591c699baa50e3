/*
 * Shows an offline door password handed in through the intent, and lets the user switch to a QR
 * scan that sets a new password on the server. The scan result goes through AES decryption, is
 * split into a machine number and a password, and is posted to the server; the reply switches the
 * screen into a success or failure state. The confirm button's label is the shared state that
 * decides what a tap does. changeConfirmBtn sets that label, and proceed reads it back by
 * comparing it with the cached strOk and strScan.
 */
package com.beltario.user.module.property.onekey.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.utils.permission.PermissionDescriptionUtil;
import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.base.common.utils.string.AbStrUtil;
import com.base.common.utils.string.StringUtil;
import com.base.common.utils.toast.ToastUtils;
import com.beltario.user.common.function.permission.activity.PermissionVolleyBaseActivity;
import com.beltario.user.common.function.zbar.CaptureActivity;
import com.beltario.user.common.utils.aes.AesUtil;
import com.beltario.user.config.UrlConstants;
import com.beltario.volleybase.base.VolleyBaseActivity;
import com.ralmelor.user.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflinePwdActivity extends PermissionVolleyBaseActivity implements View.OnClickListener {

    /* ===== intent/result ===== */
    private static final int SCAN_REQUEST_CODE = 100;

    /* ===== aes ===== */
    private static final String AES_PWD = "AES_KEY_PLACEHOLDER";

    /* ===== status ===== */
    private static final String STATUS_GET_OFFLINE_PWD_SUCCESS = "0";
    private static final String STATUS_PERMISSION_DENIED = "1";
    private static final String STATUS_EQUIPMENT_NOT_REGISTERED = "2";

    /* ===== color ===== */
    private static final String COLOR_ORANGE = "#FF8A00";
    private static final String COLOR_RED = "#F80000";
    private static final String COLOR_BLACK = "#FF000000";

    private TextView tvOfflinePwdTip;
    private TextView tvOfflinePwdMsg;
    private TextView tvOfflinePwdUnavailable;

    private ImageView ivOfflinePwdClose;
    private ImageView ivOfflinePwdDoorphone;

    private Button btnOfflinePwdConfirm;

    /**
     * Cached from the same string resources that changeConfirmBtn puts on the button, so proceed
     * can tell the current mode from the label text.
     */
    private String strOk;
    private String strScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_offline_pwd);
        // Forces the window to fill the screen in both directions once the content view is set.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_offline_pwd_close:
                finish();
                break;
            case R.id.btn_offline_pwd_confirm:
                proceed();
                break;
            case R.id.tv_offline_pwd_unavailable:
                // 如果个人无设备，则提示使用二维码
                clickPwdUnavailable();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        strOk = getResources().getString(R.string.button_ok);
        strScan = getResources().getString(R.string.str_scan_qr_code);

        tvOfflinePwdTip = findViewById(R.id.tv_offline_pwd_tip);
        tvOfflinePwdMsg = findViewById(R.id.tv_offline_pwd_msg);
        tvOfflinePwdUnavailable = findViewById(R.id.tv_offline_pwd_unavailable);

        ivOfflinePwdClose = findViewById(R.id.iv_offline_pwd_close);
        ivOfflinePwdDoorphone = findViewById(R.id.iv_offline_pwd_doorphone);

        btnOfflinePwdConfirm = findViewById(R.id.btn_offline_pwd_confirm);

        String netErrorTip = getResources().getString(R.string.str_offline_pwd_net_error);
        // Colours the span from index 0 to 4 of the network-error tip red.
        tvOfflinePwdTip.setText(AbStrUtil.setPartStrColor(netErrorTip, COLOR_RED, 0, 4));

        // 设置离线密码
        String offlinePwd = getIntent().getStringExtra("offlinePwd");
        showOfflinePwd(offlinePwd);

        ivOfflinePwdClose.setOnClickListener(this);
        btnOfflinePwdConfirm.setOnClickListener(this);
        tvOfflinePwdUnavailable.setOnClickListener(this);
    }

    /**
     * 显示离线密码信息
     */
    private void showOfflinePwd(String offlinePwd) {
        // Everything from index 7 to the end of the formatted text is coloured orange. The size is
        // set back to 20 because clickPwdUnavailable shrinks the same view to 16.
        String strPwd = String.format(getResources().getString(R.string.str_offline_pwd), offlinePwd);
        tvOfflinePwdMsg.setTextSize(20);
        tvOfflinePwdMsg.setText(AbStrUtil.setPartStrColor(strPwd, COLOR_ORANGE, 7, strPwd.length()));
    }

    /**
     * 如果个人无设备，则提示使用二维码
     */
    private void clickPwdUnavailable() {
        // Switches the screen to scan mode. The unavailable link is hidden here and neither the
        // success nor the failure UI shows it again, so this switch happens at most once per
        // screen.
        String strPwd = getResources().getString(R.string.str_get_offline_pwd_by_qr_code);
        SpannableString s = AbStrUtil.setPartStrColor(strPwd, COLOR_ORANGE, 8, 12);
        tvOfflinePwdMsg.setTextSize(16);
        tvOfflinePwdMsg.setText(s);
        tvOfflinePwdTip.setVisibility(View.GONE);
        ivOfflinePwdDoorphone.setVisibility(View.GONE);
        tvOfflinePwdUnavailable.setVisibility(View.GONE);
        changeConfirmBtn(true);
    }

    /**
     * 改变按钮功能，扫描二维码/OK
     */
    private void changeConfirmBtn(boolean toScan) {
        // When toScan is true the button gets the scan label plus icon; otherwise it gets the OK
        // label with no icon. Bounds are set because setCompoundDrawables draws the drawable at
        // the bounds it already has.
        if (toScan) {
            btnOfflinePwdConfirm.setText(R.string.str_scan_qr_code);
            Drawable drawable = getResources().getDrawable(R.drawable.icon_scan);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            btnOfflinePwdConfirm.setCompoundDrawables(drawable, null, null, null);
        } else {
            btnOfflinePwdConfirm.setText(R.string.button_ok);
            btnOfflinePwdConfirm.setCompoundDrawables(null, null, null, null);
        }
    }

    private void proceed() {
        // If the label matches neither cached string, a tap does nothing.
        if (btnOfflinePwdConfirm.getText().equals(strOk)) {
            finish();
        } else if (btnOfflinePwdConfirm.getText().equals(strScan)) {
            startCaptureActivity();
        }
    }

    private void startCaptureActivity() {
        // Opening the scanner needs camera permission. A denial does nothing and leaves the button
        // in scan mode, so the user can tap again.
        checkPermissions(PermissionDescriptionUtil.cameraPermissions, new OnPermissionResultListener() {
            @Override
            public void onPermissionGranted() {
                Intent intent = new Intent(OfflinePwdActivity.this, CaptureActivity.class);
                startActivityForResult(intent, SCAN_REQUEST_CODE);
            }

            @Override
            public void onPermissionDenied() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled scan shows no toast.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SCAN_REQUEST_CODE:
                    boolean sent = false;
                    if (data != null) {
                        String msg = data.getStringExtra("msg");
                        if (StringUtil.isNotEmpty(msg)) {
                            try {
                                // The scanned text is decrypted and split on commas. The first
                                // part is sent as machineNo and the second as the offline
                                // password. A payload with no comma throws on parts[1]; the
                                // catch block leaves sent false, so the retry toast is shown.
                                String decrypted = new String(AesUtil.decrypt(msg, AES_PWD));
                                if (StringUtil.isNotEmpty(decrypted)) {
                                    // Parts after the second are ignored: "A1,123456,x" sends
                                    // machineNo "A1" and password "123456".
                                    String[] parts = decrypted.split(",");
                                    updateOfflinePassword(parts[0], parts[1]);
                                    // sent only becomes true once the request has been sent. Whether
                                    // the server accepts it is handled in the callbacks.
                                    sent = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (!sent) {
                        ToastUtils.showToast(this, getResources().getString(R.string.str_get_offline_pwd_info_fail_and_try_again));
                    }
                    break;
            }
        }
    }

    /**
     * 扫描二维码设置离线密码
     */
    private void updateOfflinePassword(String machineNo, final String offlinePwd) {
        String url = "/mobileInterface/sip/unlock/updateOfflinePassword";
        // The relative endpoint path is prefixed with the server base returned by UrlConstants.
        url = UrlConstants.getBcpServer() + url;
        executePostRequestWithDialog(url, getRequestParams(machineNo, offlinePwd), new VolleyBaseActivity.VolleyListenerWithMessage() {
            @Override
            public void onSuccessResponse(JSONArray response, String failMessage) {
                // A transport-level success can still carry a failure status in its body;
                // updateOfflinePwdSuccess sorts that out.
                updateOfflinePwdSuccess(response, offlinePwd);
            }

            @Override
            public void onFailedResponse(String failMessage) {
                // A request failure goes straight to the String overload and shows the failMessage
                // text as given.
                updateOfflinePwdFailureUI(failMessage);
            }
        }, true);
    }

    /**
     * 扫描二维码设置离线密码请求参数
     */
    private JSONObject getRequestParams(String machineNo, String offlinePwd) {
        JSONObject params = new JSONObject();
        try {
            params.put("userId", SharedPreferencesUtil.getValue("userId"));
            // The same fixed apiVersion string is sent with every request.
            params.put("apiVersion", "8.0.1");
            params.put("machineNo", machineNo);
            params.put("offlinePassword", offlinePwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    private void updateOfflinePwdSuccess(JSONArray response, String offlinePwd) {
        // Only the first element of the reply array is read.
        JSONObject result = response.optJSONObject(0);
        String failMessage = result.optString("failMessage");
        String status = result.optString("status");
        JSONArray failInfo = result.optJSONArray("failInfos");
        if (STATUS_GET_OFFLINE_PWD_SUCCESS.equals(status)) {
            // 成功
            updateOfflinePwdSuccessUI(offlinePwd);
        } else {
            // 失败
            updateOfflinePwdFailureUI(status, failMessage, failInfo);
        }
    }

    /**
     * 操作成功UI展示
     */
    private void updateOfflinePwdSuccessUI(String offlinePwd) {
        tvOfflinePwdTip.setVisibility(View.VISIBLE);
        ivOfflinePwdDoorphone.setVisibility(View.VISIBLE);
        showOfflinePwd(offlinePwd);
        // The button goes back to OK, so the next tap closes the screen.
        changeConfirmBtn(false);
        tvOfflinePwdTip.setText(R.string.str_get_offline_success);
    }

    /**
     * 操作失败UI展示
     */
    private void updateOfflinePwdFailureUI(String status, String failMessage, JSONArray error) {
        // Builds the message as failMessage followed by each failInfos entry on its own line. With
        // failMessage "Denied" and failInfos ["a","b"], the result is "Denied\na\nb". With an
        // empty failMessage the first entry starts the text instead, giving "a\nb".
        String result = failMessage;
        // 操作失败信息
        if (error != null) {
            result = failMessage;
            for (int i = 0; i < error.length(); i++) {
                if (i == 0 && StringUtil.isEmpty(failMessage)) {
                    result = error.optString(i);
                } else {
                    result = result + "\n" + error.optString(i);
                }
            }
        }
        // Only the failMessage prefix is coloured: orange for status "1", red for "2", black
        // otherwise. The appended failInfos lines keep the default colour.
        if (StringUtil.isNotEmpty(failMessage)) {
            String color = COLOR_BLACK;
            if (STATUS_PERMISSION_DENIED.equals(status)) {
                color = COLOR_ORANGE;
            } else if (STATUS_EQUIPMENT_NOT_REGISTERED.equals(status)) {
                color = COLOR_RED;
            }
            updateOfflinePwdFailureUI(AbStrUtil.setPartStrColor(result, color, 0, failMessage.length()));
        } else {
            // With neither failMessage nor failInfos text, a generic failure string is shown so
            // the message view is never left blank.
            if (StringUtil.isEmpty(result)) {
                result = getResources().getString(R.string.str_get_offline_pwd_info_fail);
            }
            updateOfflinePwdFailureUI(result);
        }
    }

    /**
     * Both failure overloads hide the tip and the doorphone image and reset the button to OK, so
     * the next tap finishes the activity. This one keeps the coloured spans.
     */
    private void updateOfflinePwdFailureUI(SpannableString result) {
        tvOfflinePwdTip.setVisibility(View.GONE);
        ivOfflinePwdDoorphone.setVisibility(View.GONE);
        changeConfirmBtn(false);
        tvOfflinePwdMsg.setText(result);
    }

    /**
     * Plain-text form used for request failures and for replies without a failMessage.
     */
    private void updateOfflinePwdFailureUI(String failMessage) {
        tvOfflinePwdTip.setVisibility(View.GONE);
        ivOfflinePwdDoorphone.setVisibility(View.GONE);
        changeConfirmBtn(false);
        tvOfflinePwdMsg.setText(failMessage);
    }
}
