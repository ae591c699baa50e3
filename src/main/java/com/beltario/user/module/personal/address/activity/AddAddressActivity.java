/*
 * Lets the user enter a new address and save it to the server. onCreate wires the views, starts
 * the save button disabled, and attaches one ControlBtnEnableTextWatcher, built with that button
 * and the three text fields, to each field. A save tap checks the trimmed phone with
 * PhoneUtil.isMobileNoForm, then disables the button and posts the form through sendDataToNet.
 * Each outcome of that request, and the showErrortoast override, enables the button again, and
 * only a success closes the screen.
 */
package com.beltario.user.module.personal.address.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.base.common.utils.phone.PhoneUtil;
import com.base.common.utils.toast.ToastUtils;
import com.base.common.view.dialog.CustomDialog;
import com.beltario.user.base.activity.UserVolleyBaseActivity;
import com.beltario.user.common.listener.ControlBtnEnableTextWatcher;
import com.beltario.user.common.mobileinterface.RequestParams;
import com.beltario.user.common.statics.Constants;
import com.beltario.user.config.UrlConstants;
import com.beltario.volleybase.newbase.NewVolleyBaseActivity;
import com.ralmelor.user.R;

import org.json.JSONObject;

public class AddAddressActivity extends UserVolleyBaseActivity implements View.OnClickListener {

    private Button btSave;
    private EditText etName;
    private EditText etPhone;
    private EditText etAddress;
    private CheckBox cbSetDefault;
    private ImageView imgBack;
    private String phone;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_address);
        etName = (EditText) findViewById(R.id.et_name);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etAddress = (EditText) findViewById(R.id.et_address);
        btSave = (Button) findViewById(R.id.bt_save);
        imgBack = (ImageView) findViewById(R.id.img_back);
        cbSetDefault = (CheckBox) findViewById(R.id.cb_set_default);
        btSave.setEnabled(false);
        btSave.setOnClickListener(this);
        imgBack.setOnClickListener(this);

        // The three fields share a single watcher, so a change in any of them reaches the same
        // object that holds the save button.
        ControlBtnEnableTextWatcher mControlBtnEnableTextWatcher = new ControlBtnEnableTextWatcher(btSave, etName, etPhone, etAddress);
        etName.addTextChangedListener(mControlBtnEnableTextWatcher);
        etPhone.addTextChangedListener(mControlBtnEnableTextWatcher);
        etAddress.addTextChangedListener(mControlBtnEnableTextWatcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.bt_save:
            	phone = etPhone.getText().toString().trim();
            	if (PhoneUtil.isMobileNoForm(phone)) {
					// The button is disabled before the request so a second tap cannot post the
					// same address twice while the first request is still in flight.
					btSave.setEnabled(false);
                	sendDataToNet();
				} else {
					// An invalid number only shows a toast and the request is not sent.
					Toast.makeText(this, "手机号码格式不对，请重新输入", Toast.LENGTH_SHORT).show();
				}
                break;
            default:
                break;
        }
    }

    private void sendDataToNet(){
        newExecutePostRequestWithDialog(Constants.getAddress(UrlConstants.getPropertyPrefixAndPortUrl(), "/mobileInterface/my/addressAdministration/save")
                , getParamsForSaveAddress(), new NewVolleyBaseActivity.NewVolleyListenerWithMessage() {
                    @Override
                    public void onSuccessResponse(JSONObject reponseJo, String message) {
                        btSave.setEnabled(true);
                        ToastUtils.showToast(mContext, R.string.str_save_success);
                        // After a successful save the screen closes, and the address list screen
                        // reloads in its onResume, so the new entry appears there.
                        finish();
                    }

                    @Override
                    public void onFailedResponse(String message) {
                        btSave.setEnabled(true);
                        CustomDialog.showTipDialogWithAutoDismiss(AddAddressActivity.this, message, 5);
                    }
                }, false);
    }

    private JSONObject getParamsForSaveAddress(){
        // The four form values are added on top of the basic parameters. The text values are read
        // and trimmed again here, and isDefault is sent as a boolean taken from the checkbox.
        JSONObject paramsJo = RequestParams.getBasicParams();
        try {
            paramsJo.put("name", etName.getText().toString().trim());
            paramsJo.put("mobile", etPhone.getText().toString().trim());
            paramsJo.put("address", etAddress.getText().toString().trim());
            paramsJo.put("isDefault", cbSetDefault.isChecked());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paramsJo;
    }

    @Override
    protected void showErrortoast() {
        // Without this the button would stay disabled after an error reported by the base class,
        // because the save tap turned it off.
        super.showErrortoast();
        btSave.setEnabled(true);
    }
}
