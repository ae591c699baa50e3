/*
 * Lets the user edit an existing address, passed as the Serializable extra "data", and save it.
 * onCreate fills the name, phone, address and default checkbox from that object. It then attaches
 * one ControlBtnEnableTextWatcher to the three text fields so the watcher can control the save
 * button. Tapping save checks the phone format first; a valid number disables the button and posts
 * the edited fields together with the address's recordId. The button is enabled again after a
 * failure reply or when the base class shows its error toast. A successful save finishes the page.
 */
package com.beltario.user.module.personal.address.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.base.common.utils.phone.PhoneUtil;
import com.base.common.utils.toast.ToastUtils;
import com.base.common.view.dialog.CustomDialog;
import com.beltario.user.base.activity.UserVolleyBaseActivity;
import com.beltario.user.common.listener.ControlBtnEnableTextWatcher;
import com.beltario.user.common.mobileinterface.RequestParams;
import com.beltario.user.common.statics.Constants;
import com.beltario.user.config.UrlConstants;
import com.beltario.user.module.personal.address.dto.AddressDto;
import com.ralmelor.user.R;

import org.json.JSONObject;

/**
 * 编辑地址：修改传入的地址（extra "data"）并保存
 */
public class EditAddressActivity extends UserVolleyBaseActivity implements View.OnClickListener {

    private AddressDto addressDto;
    private Button btSave;
    private EditText etName;
    private EditText etPhone;
    private EditText etAddress;
    private CheckBox cbSetDefault;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_address);
        // This extra must be present: the lines below read its fields without a null check, so a
        // missing extra throws.
        addressDto = (AddressDto) getIntent().getSerializableExtra("data");
        ((TextView) findViewById(R.id.tv_title_name)).setText(R.string.str_edit_address);
        etName = (EditText) findViewById(R.id.et_name);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etAddress = (EditText) findViewById(R.id.et_address);
        cbSetDefault = (CheckBox) findViewById(R.id.cb_set_default);
        btSave = (Button) findViewById(R.id.bt_save);
        etName.setText(addressDto.getName());
        etPhone.setText(addressDto.getMobile());
        etAddress.setText(addressDto.getAddress());
        cbSetDefault.setChecked(addressDto.isDefault());
        btSave.setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
        // One watcher instance is given the save button and all three fields, and is then added to
        // each field.
        ControlBtnEnableTextWatcher watcher = new ControlBtnEnableTextWatcher(btSave, etName, etPhone, etAddress);
        etName.addTextChangedListener(watcher);
        etPhone.addTextChangedListener(watcher);
        etAddress.addTextChangedListener(watcher);
    }

    @Override
    public void onClick(View v) {
        // Any click other than back is treated as save, because only the back image and the save
        // button have this listener.
        if (v.getId() == R.id.img_back) {
            finish();
        } else if (PhoneUtil.isMobileNoForm(etPhone.getText().toString().trim())) {
            // Disabling the button first stops a second tap from sending a duplicate save while
            // the request is in flight.
            btSave.setEnabled(false);
            saveAddress();
        } else {
            Toast.makeText(this, "手机号码格式不对，请重新输入", Toast.LENGTH_SHORT).show();
        }
    }

    private void saveAddress() {
        JSONObject params = RequestParams.getBasicParams();
        // A put failure is only logged, so the request still goes out with whichever keys were
        // already set.
        try {
            params.put("recordId", addressDto.getRecordId());
            params.put("name", etName.getText().toString().trim());
            params.put("mobile", etPhone.getText().toString().trim());
            params.put("address", etAddress.getText().toString().trim());
            // The checkbox state is sent as a JSON boolean, not a string.
            params.put("isDefault", cbSetDefault.isChecked());
        } catch (Exception e) {
            e.printStackTrace();
        }
        newExecutePostRequestWithDialog(Constants.getAddress(UrlConstants.getPropertyPrefixAndPortUrl(), "/mobileInterface/my/addressAdministration/save"),
                params, new NewVolleyListenerWithMessage() {
                    @Override
                    public void onSuccessResponse(JSONObject data, String message) {
                        ToastUtils.showToast(mContext, R.string.str_save_success);
                        finish();
                    }

                    @Override
                    public void onFailedResponse(String message) {
                        // Re-enabling lets the user correct the input and try again; the server's
                        // message appears in a tip dialog that closes by itself.
                        btSave.setEnabled(true);
                        CustomDialog.showTipDialogWithAutoDismiss(EditAddressActivity.this, message, 5);
                    }
                }, false);
    }

    /**
     * Whenever the base class shows its error toast, the save button is also re-enabled, so the
     * user is not left with a disabled button.
     */
    @Override
    protected void showErrortoast() {
        super.showErrortoast();
        btSave.setEnabled(true);
    }
}
