/*
 * Screen for a manual test of admitting an unlicensed car: the user picks a park, gets a random
 * plate, types a gate code and sends an entry record to the server. A plate is generated as soon
 * as the screen is created and again on each change-number tap. The park choice comes back from
 * ChooseParkInfoActivity as an id kept in parkId and a name shown on screen. A text watcher built
 * over the allow-enter button, the park label and both inputs is attached to all three. Tapping
 * allow-enter posts the park id, plate and gate code with the stored user id.
 */
package com.beltario.user.module.unlicensedcar;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.base.common.utils.toast.ToastUtils;
import com.base.common.view.dialog.CustomDialog;
import com.beltario.user.common.listener.ControlBtnEnableTextWatcher;
import com.beltario.user.common.view.edittext.NoEmojiEditText;
import com.beltario.user.config.UrlConstants;
import com.beltario.user.module.park.other.activity.ChooseParkInfoActivity;
import com.beltario.volleybase.base.VolleyBaseActivity;
import com.ralmelor.user.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 无牌车测试
 */
public class UnlicensedCarTestActivity extends VolleyBaseActivity implements View.OnClickListener {
	private ImageView ivBack;
	private TextView tvTitle;
	private TextView tvUnlicensedChoosePark;//小区
	private NoEmojiEditText etUnlicensedCarNo;//车牌
	private NoEmojiEditText etUnlicensedGateCode;//通道
	private Button btnUnlicensedChangeCarNo;//换号
	private Button btnUnlicensedAllowEnter;//放行
	/**
	 * Null until a park is chosen, then the id extra from the pick result; sent as the parkId
	 * request value.
	 */
	private String parkId;//小区ID
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unlicensed_car_test);
		
		// Views must be bound before initData, which writes the first random plate into the plate
		// field.
		initView();
		
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_back://返回
				finish();
				break;
			case R.id.tv_unlicensed_choose_park://所在小区
				startChooseParkInfoActivity();
				break;
			case R.id.btn_unlicensed_change_car_no://换号
				getRandomCarNo();
				break;
			case R.id.btn_unlicensed_allow_enter://放行
				allowEnter();
				break;
		}
	}
	
	/**
	 * 初始化View
	 */
	private void initView() {
		ivBack = (ImageView) findViewById(R.id.img_back);
		tvTitle = (TextView) findViewById(R.id.tv_title_name);
		tvUnlicensedChoosePark = (TextView) findViewById(R.id.tv_unlicensed_choose_park);
		etUnlicensedCarNo = (NoEmojiEditText) findViewById(R.id.et_unlicensed_car_no);
		etUnlicensedGateCode = (NoEmojiEditText) findViewById(R.id.et_unlicensed_gate_code);
		btnUnlicensedChangeCarNo = (Button) findViewById(R.id.btn_unlicensed_change_car_no);
		btnUnlicensedAllowEnter = (Button) findViewById(R.id.btn_unlicensed_allow_enter);
		
		tvTitle.setText(R.string.str_unlicensed_car_test);
		ivBack.setOnClickListener(this);
		btnUnlicensedChangeCarNo.setOnClickListener(this);
		btnUnlicensedAllowEnter.setOnClickListener(this);
		tvUnlicensedChoosePark.setOnClickListener(this);
		
		//输入框完整性控制按钮是否可点击
		ControlBtnEnableTextWatcher watcher = new ControlBtnEnableTextWatcher(
				btnUnlicensedAllowEnter, tvUnlicensedChoosePark, etUnlicensedCarNo, etUnlicensedGateCode);
		etUnlicensedCarNo.addTextChangedListener(watcher);
		etUnlicensedGateCode.addTextChangedListener(watcher);
		// The park label is a TextView, so text set in onActivityResult also reaches the watcher.
		tvUnlicensedChoosePark.addTextChangedListener(watcher);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		getRandomCarNo();
	}
	
	/**
	 * 选择小区界面
	 */
	private void startChooseParkInfoActivity() {
		startActivityForResult(new Intent(this, ChooseParkInfoActivity.class),
				ChooseParkInfoActivity.ChoosePropertyCode);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled pick keeps the previous park and parkId.
		if (requestCode == ChooseParkInfoActivity.ChoosePropertyCode && RESULT_OK == resultCode) {
			// A result without data leaves the park unchanged; a missing id or name extra stores
			// null.
			if (data != null) {
				parkId = data.getStringExtra("id");
				String name = data.getStringExtra("name");
				tvUnlicensedChoosePark.setText(name);
			}
		}
	}
	
	/**
	 * 获取随机车牌
	 */
	private void getRandomCarNo() {
		//随机车牌生成工具类之中是否正在生成随机车牌
		if (!ObtainRandomCarNoUtil.isBeingGenerated()) {
			// The change button is off during the call and back on after it. The current field
			// text is passed in so the new plate differs from the one shown.
			btnUnlicensedChangeCarNo.setEnabled(false);
			etUnlicensedCarNo.setText(ObtainRandomCarNoUtil.get(UnlicensedCarTestActivity.this, 
					etUnlicensedCarNo.getText().toString()));
			// Puts the cursor after the last character of the new plate.
			etUnlicensedCarNo.setSelection(etUnlicensedCarNo.getText().length());
			btnUnlicensedChangeCarNo.setEnabled(true);
		} else {
			ToastUtils.showToast(UnlicensedCarTestActivity.this, R.string.str_is_being_generated);
		}
	}
	
	/**
	 * 放行
	 */
	private void allowEnter() {
		// The base URL is read from UrlConstants on every tap. Success shows a fixed tip and
		// failure shows the server's message, both in an auto-dismissing dialog given 5 as its
		// last argument.
		executePostRequestWithDialog(UrlConstants.getBcpServer()
				+ "/mobileInterface/park/car/createParkEnterRecord", getRequestParam(), 
				new VolleyListenerWithMessage() {
					@Override
					public void onSuccessResponse(JSONArray jsonArray, String message) {
						CustomDialog.showTipDialogWithAutoDismiss(UnlicensedCarTestActivity.this, 
								R.string.str_allow_enter_success, 5);
					}
					
					@Override
					public void onFailedResponse(String message) {
						CustomDialog.showTipDialogWithAutoDismiss(UnlicensedCarTestActivity.this, 
								message, 5);
					}
				}, true);
	}
	
	/**
	 * 获取请求参数
	 */
	private JSONObject getRequestParam() {
		// If a put throws, the remaining keys are skipped and the partly filled object is still
		// returned and sent.
		JSONObject param = new JSONObject();
		try {
			param.put("apiVersion", "8.0.1");
			param.put("userId", SharedPreferencesUtil.getValue("userId"));
			param.put("parkId", parkId);
			param.put("carNo", etUnlicensedCarNo.getText().toString());
			param.put("channelId", etUnlicensedGateCode.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return param;
	}
}
