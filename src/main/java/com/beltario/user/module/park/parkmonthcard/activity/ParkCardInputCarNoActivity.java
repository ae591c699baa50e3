/*
 * Lets the user type a licence plate one character at a time on a custom keyboard and then,
 * depending on a function type read from shared preferences, either checks whether that plate may
 * apply for a month card or queries its one-month payment details. The car-type radio group sets
 * the plate length, showCarNumLayout rebuilds the row of CheckedTextView slots, and
 * showSelectedKeyValue and delSelectedKeyValue fill and clear those slots while
 * changKeyboardLayout switches the keyboard between province and combined layouts. The confirm
 * button stays disabled until the last slot is filled. On confirm, getCarNo joins the slots and
 * the plate is posted, and a successful reply swaps the keyboard and button for the recharge or
 * apply view.
 */
package com.beltario.user.module.park.parkmonthcard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.base.common.utils.json.GsonUtil;
import com.base.common.utils.keyboard.KeyboardUtil;
import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.base.common.utils.string.StringUtil;
import com.base.common.view.dialog.CustomDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beltario.user.common.view.keyboard.CarNoInputKeyboardView;
import com.beltario.user.config.UrlConstants;
import com.beltario.user.module.park.parkmonthcard.pojo.ParkCardApplyInfoPojo;
import com.beltario.user.module.park.parkmonthcard.service.ParkCardInputCarNoService;
import com.beltario.user.module.park.parkmonthcard.view.ParkMonthCardApplyView;
import com.beltario.user.module.park.parkmonthcard.view.ParkMonthCardRechargeView;
import com.beltario.user.module.park.parkmonthcard.vo.ParkCardExtraDataVo;
import com.beltario.user.module.park.parkmonthcard.vo.ParkCardRechargeInfoVo;
import com.beltario.volleybase.newbase.NewVolleyBaseActivity;
import com.ralmelor.user.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkCardInputCarNoActivity extends NewVolleyBaseActivity implements View.OnClickListener {
	/**
	 * Both keys are read from SharedPreferencesUtil in initData, so callers must store the park id
	 * and function type there before starting this activity.
	 */
	public static final String MONTH_CARD_PARK_ID="monthCardParkId";
	public static final String MONTH_CARD_FUNCTION_TYPE="monthCardFunctionType";
	private static final int NUM_OF_GASOLINE_CAR_LICENSE_PLATE=7;//汽油车车牌号的号码数量
	private static final int NUM_OF_NEW_ENERGY_CAR_LICENSE_PLATE=8;//新能源车车牌号的号码数量
	private ImageView ivBack;
	private TextView tvTitleName;
	private RadioGroup rgCarType;
	private RadioButton rbTypeGasolineCar, rbTypeNewEnergy;
	private Button btnConfirmCarNo;
	private LinearLayout llCarNo;
	private ParkMonthCardRechargeView parkMonthCardRechargeView;
	private ParkMonthCardApplyView parkMonthCardApplyView;
	private ParkCardInputCarNoService mParkCardInputCarNoService;
	private CarNoInputKeyboardView llCarNoInputKeyboard;
	/**
	 * Read once in initData; a functionType equal to "monthCardTransact" selects the apply flow,
	 * and any other value, null included, selects the recharge flow.
	 */
	private String parkId,functionType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_park_card_input_car_no);
		// initView must run first, because initData and showCarNumLayout use the views it looks
		// up, llCarNo above all.
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Returns the radio group to gasoline and hides the apply view before the base class tears
		// down.
		rbTypeGasolineCar.setChecked(true);
		rbTypeNewEnergy.setChecked(false);
		isShowParkCardApplyInfoUI(false);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The two car-type radio buttons also route clicks here but match no case; their change is
		// handled by onCheckedChangeListener.
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.btn_confirm_car_no:
			// Calling equals on the literal means a null functionType falls through to the payment
			// query.
			if("monthCardTransact".equals(functionType)){
				getMonthCardIsExist(getCarNo());
			}else {
				getMonthlyPaymentQuery();
			}
			break;
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Every result is passed to the apply view without checking requestCode or resultCode
		// here.
		parkMonthCardApplyView.onAddPhotoActivityResult(requestCode,resultCode,intent);
	}

	/**
	 * Switching car type resets the screen to input state and rebuilds the slots at the new
	 * length, which drops any typed characters; the new first slot is empty, so the province
	 * keyboard comes back.
	 */
	RadioGroup.OnCheckedChangeListener onCheckedChangeListener=new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			parkMonthCardRechargeView.setVisibility(View.GONE);
			parkMonthCardApplyView.setVisibility(View.GONE);
			llCarNoInputKeyboard.setVisibility(View.VISIBLE);
			btnConfirmCarNo.setVisibility(View.VISIBLE);
			btnConfirmCarNo.setEnabled(false);
			// Hides the system soft keyboard so only the custom plate keyboard is on screen.
			KeyboardUtil.hideSysSoftInputKeyboard(ParkCardInputCarNoActivity.this);
			showCarNumLayout();
			changKeyboardLayout();
		}
	};
	CarNoInputKeyboardView.OnKeyboardValListener onKeyboardValListener=new CarNoInputKeyboardView.OnKeyboardValListener() {

		@Override
		public void getValue(String value) {
			showSelectedKeyValue(value);
		}

		@Override
		public void clickDel(boolean isLongClick) {
			delSelectedKeyValue();
		}
	};

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.img_back);
		tvTitleName = (TextView) findViewById(R.id.tv_title_name);
		rgCarType = (RadioGroup) findViewById(R.id.rg_car_type);
		rbTypeGasolineCar = (RadioButton) findViewById(R.id.rb_type_gasoline_car);
		rbTypeNewEnergy = (RadioButton) findViewById(R.id.rb_type_new_energy);
		btnConfirmCarNo = (Button) findViewById(R.id.btn_confirm_car_no);
		llCarNo=(LinearLayout) findViewById(R.id.ll_car_no);
		parkMonthCardRechargeView =(ParkMonthCardRechargeView)findViewById(R.id.ll_park_card_recharge_info);
		parkMonthCardApplyView=(ParkMonthCardApplyView)findViewById(R.id.ll_park_card_apply);
		llCarNoInputKeyboard=(CarNoInputKeyboardView)findViewById(R.id.ll_car_no_input_keyboard);

		llCarNoInputKeyboard.setOnKeyboardValListener(onKeyboardValListener);
		parkMonthCardRechargeView.setVisibility(View.GONE);
		parkMonthCardApplyView.setVisibility(View.GONE);
		llCarNoInputKeyboard.setVisibility(View.VISIBLE);
		btnConfirmCarNo.setVisibility(View.VISIBLE);
		// Stays disabled until showSelectedKeyValue fills the last slot.
		btnConfirmCarNo.setEnabled(false);
		
		ivBack.setOnClickListener(this);
		rbTypeGasolineCar.setOnClickListener(this);
		rbTypeNewEnergy.setOnClickListener(this);
		btnConfirmCarNo.setOnClickListener(this);
		rgCarType.setOnCheckedChangeListener(onCheckedChangeListener);
	}

	private void initData() {
		mParkCardInputCarNoService = new ParkCardInputCarNoService();
		parkId= SharedPreferencesUtil.getValue(MONTH_CARD_PARK_ID);
		functionType=SharedPreferencesUtil.getValue(MONTH_CARD_FUNCTION_TYPE);
		parkMonthCardApplyView.setActivity(this,functionType);
		parkMonthCardRechargeView.setActivity(this);
		if("monthCardTransact".equals(functionType)){
			tvTitleName.setText(R.string.str_month_card_apply);
		}else {
			tvTitleName.setText(R.string.str_month_card_recharge);
		}
		showCarNumLayout();
		changKeyboardLayout();
	}

	private void showCarNumLayout() {
		llCarNo.removeAllViews();
		// With gasoline checked this creates 7 slots, otherwise 8, and only slot 0 carries the
		// checked marker.
		int carNums=rbTypeGasolineCar.isChecked()?NUM_OF_GASOLINE_CAR_LICENSE_PLATE:NUM_OF_NEW_ENERGY_CAR_LICENSE_PLATE;
		for (int i=0;i<carNums;i++){
			CheckedTextView checkedTextView =mParkCardInputCarNoService.createCarNumTextView(this);
			checkedTextView.setChecked(i==0);
			llCarNo.addView(checkedTextView);
		}
	}

	private void changKeyboardLayout(){
		// Reads slot 0 only, so the province layout shows until the first character is entered;
		// this relies on showCarNumLayout having added at least one child.
		if(StringUtil.isEmpty(((CheckedTextView)llCarNo.getChildAt(0)).getText().toString() )){
			llCarNoInputKeyboard.showProvinceKeyboardLayout();
		}else {
			llCarNoInputKeyboard.showSynthesisKeyboardLayout();
		}
	}

	private void showSelectedKeyValue( String value) {
		// Writes the value into the first empty slot and moves the checked marker to the next one.
		// For a 7-slot plate with 6 filled, i reaches 6, which equals carNums-1, so the confirm
		// button is enabled instead. If every slot is already filled, no slot is empty and the
		// value is dropped.
		int carNums=getNumberOfLicensePlate();
		for (int i=0;i<carNums;i++){
			CheckedTextView checkedTextView =(CheckedTextView) llCarNo.getChildAt(i);
			if(!StringUtil.isEmpty(checkedTextView.getText().toString() )){
				continue;
			}else {
				checkedTextView.setText(value);
				if(i<carNums-1){//未到最后一位时
					CheckedTextView next =(CheckedTextView) llCarNo.getChildAt(i+1);
					checkedTextView.setChecked(false);
					next.setChecked(true);
				}else {
					btnConfirmCarNo.setEnabled(true);
				}
				break;
			}
		}
		changKeyboardLayout();
	}

	private void delSelectedKeyValue(){
		// Any deletion leaves the plate incomplete, so confirm is disabled again.
		btnConfirmCarNo.setEnabled(false);
		int carNums=getNumberOfLicensePlate();

		// Scans from the right, unchecking empty slots on the way, then clears the last filled
		// slot and marks it checked. With 3 of 7 filled, slots 6 to 3 are unchecked and slot 2 is
		// cleared and checked. If every slot is empty, the loop ends with only slot 0 checked.
		for (int i=carNums-1;i>=0;i--){
			CheckedTextView checkedTextView =(CheckedTextView) llCarNo.getChildAt(i);
			if(!StringUtil.isEmpty(checkedTextView.getText().toString() )){
				checkedTextView.setText("");
				checkedTextView.setChecked(true);
				break;
			}else {
				checkedTextView.setChecked(i==0);
			}
		}
		changKeyboardLayout();
	}

	/**
	 * 获取车牌号的号码数量
     */
	private int getNumberOfLicensePlate(){
		return rbTypeGasolineCar.isChecked()?NUM_OF_GASOLINE_CAR_LICENSE_PLATE:NUM_OF_NEW_ENERGY_CAR_LICENSE_PLATE;
	}
	/**
	 * 查询包月缴费信息
	 */
	private void getMonthlyPaymentQuery() {
		// Posts with a progress dialog. A non-null reply is parsed into ParkCardRechargeInfoVo,
		// which replaces the keyboard with the recharge view.
		String requestUrl = UrlConstants.getBcpServer()
				+ "/mobileInterface/park/monthCard/getMonthlyPaymentQuery";
		newExecutePostRequestWithDialog(requestUrl,
				getMonthlyPaymentParamJson(),
				new NewVolleyBaseActivity.NewVolleyListenerWithMessage() {
					@Override
					public void onSuccessResponse(JSONObject object,
												  String message) {
						if (object != null) {
							ParkCardRechargeInfoVo parkCardRechargeInfoVo=GsonUtil.getGson().fromJson(object.toString(),ParkCardRechargeInfoVo.class);
							isShowParkCardRechargeInfoUI(true);
							// The request asks for month "1", and the view is labelled with the
							// one-month string to match.
							parkMonthCardRechargeView.updateAllUI(parkCardRechargeInfoVo,R.string.str_one_month);
						}
					}
					@Override
					public void onFailedResponse(String errorMsg) {
						CustomDialog.showTipDialogWithAutoDismiss(ParkCardInputCarNoActivity.this,
								errorMsg, 5);
					}
				}, true);
	}


	/**
	 * 获取包月缴费信息接口参数
	 */
	private JSONObject getMonthlyPaymentParamJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			// A JSONException is only printed, so the request may go out with fewer fields than
			// listed here.
			jsonObject.put("userId", SharedPreferencesUtil.getValue("userId"));
			jsonObject.put("apiVersion", "8.1.0");
			jsonObject.put("month", "1");
			jsonObject.put("parkCarNo", getCarNo());
			jsonObject.put("parkId", parkId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Appends non-empty slots in order. Confirm is enabled only once the last slot is filled, so
	 * on confirm this yields 7 or 8 characters.
	 */
	private String getCarNo(){
		StringBuilder carNo=new StringBuilder();
		int carNums=getNumberOfLicensePlate();
		for (int i=0;i<carNums;i++){
			CheckedTextView checkedTextView =(CheckedTextView) llCarNo.getChildAt(i);
			if(!StringUtil.isEmpty(checkedTextView.getText().toString() )){
				carNo.append(checkedTextView.getText().toString());
			}
		}
		return carNo.toString();
	}
	
	/**
	 * 是否显示卡信息view
	 * @param isShow
	 */
	private void isShowParkCardRechargeInfoUI(boolean isShow){
		// Shows either the recharge view or the keyboard and confirm button, never both; the apply
		// view is left untouched.
		parkMonthCardRechargeView.setVisibility(isShow?View.VISIBLE:View.GONE);
		llCarNoInputKeyboard.setVisibility(isShow?View.GONE:View.VISIBLE);
		btnConfirmCarNo.setVisibility(isShow?View.GONE:View.VISIBLE);
	}

	/**
	 * 是否显示申请卡信息view
	 * @param isShow
	 */
	private void isShowParkCardApplyInfoUI(boolean isShow){
		// Same toggle as the recharge variant, but for the apply view.
		parkMonthCardApplyView.setVisibility(isShow?View.VISIBLE:View.GONE);
		llCarNoInputKeyboard.setVisibility(isShow?View.GONE:View.VISIBLE);
		btnConfirmCarNo.setVisibility(isShow?View.GONE:View.VISIBLE);
	}

	/**
	 * 查询该车牌号是否已经是月卡会员
	 */
	private void getMonthCardIsExist(final String carNo) {
		// carNo is taken when confirm is pressed and captured as final, so the pojo built on
		// success holds the plate that was actually queried.
		String requestUrl = UrlConstants.getBcpServer() + "/mobileInterface/park/monthCard/getMonthCardIsExist";
		newExecutePostRequestWithDialog(requestUrl, getMonthCardIsExistParamJson(carNo),
				new NewVolleyBaseActivity.NewVolleyListenerWithMessage() {
					@Override
					public void onSuccessResponse(JSONObject object, String message) {
						// optBoolean returns false when the key is missing, so a reply without
						// isExist leads into the apply flow.
						boolean isExist=object.optBoolean("isExist");
						boolean isCarAuthentication=object.optBoolean("isCarAuthentication");
						if(isExist){
							// An existing month card keeps the user on the input screen and shows
							// the server's reason, or the fallback string when that reason is
							// empty.
							isShowParkCardApplyInfoUI(false);
							String notExistReason=object.optString("notExistReason");
							if(StringUtil.isEmpty(notExistReason)){
								notExistReason=getResources().getString(R.string.str_month_card_exist_reason);
							}
							CustomDialog.showTipDialogWithAutoDismiss(ParkCardInputCarNoActivity.this, notExistReason, 0, 5);
						}else {
							isShowParkCardApplyInfoUI(true);
							// Each array is read only when present and non-empty; otherwise the
							// matching empty list is passed on, so the apply view never receives
							// null lists.
							JSONArray monthCardApplyDataListJson=object.optJSONArray("monthCardApplyDataList");
							JSONArray monthCardExtraDataListJson=object.optJSONArray("monthCardExtraDataList");
							Gson gson= GsonUtil.getGson();
							List<String> monthCardApplyDataList=new ArrayList<String>();
							List<ParkCardExtraDataVo> monthCardExtraDataList=new ArrayList<ParkCardExtraDataVo>();

							if(monthCardApplyDataListJson!=null&& monthCardApplyDataListJson.length()>0){
								// The JSONArray is turned into a string by GsonUtil.change and
								// parsed with a TypeToken, because Gson needs the generic list
								// type.
								String monthCardApplyDataStrArr = GsonUtil
										.change(gson, monthCardApplyDataListJson);
								monthCardApplyDataList = gson
										.fromJson(monthCardApplyDataStrArr,
												new TypeToken<List<String>>() {
												}.getType());
							}
							if(monthCardExtraDataListJson!=null&& monthCardExtraDataListJson.length()>0){
								String monthCardExtraDataStrArr = GsonUtil
										.change(gson, monthCardExtraDataListJson);
								monthCardExtraDataList = gson
										.fromJson(monthCardExtraDataStrArr,
												new TypeToken<List<ParkCardExtraDataVo>>() {
												}.getType());
							}
							// Bundles the reply with the queried plate and parkId so the apply
							// view has everything it needs for the application.
							ParkCardApplyInfoPojo parkCardApplyInfoPojo=new ParkCardApplyInfoPojo();
							parkCardApplyInfoPojo.setCarAuthentication(isCarAuthentication);
							parkCardApplyInfoPojo.setParkCarNo(carNo);
							parkCardApplyInfoPojo.setParkId(parkId);
							parkCardApplyInfoPojo.setMonthCardApplyDataList(monthCardApplyDataList);
							parkCardApplyInfoPojo.setParkCardExtraDataVoList(monthCardExtraDataList);
							parkMonthCardApplyView.showApplyInfoView(parkCardApplyInfoPojo);
						}
					}

					@Override
					public void onFailedResponse(String errorMsg) {
						// Failures only show an auto-dismissing tip, and the current input is left
						// as it is.
						CustomDialog.showTipDialogWithAutoDismiss(ParkCardInputCarNoActivity.this,
								errorMsg, 0, 5);
					}
				}, true);
	}
	
	/**
	 * 查询该车牌号是否已经是月卡会员的接口参数
	 */
	private JSONObject getMonthCardIsExistParamJson(String carNo) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", SharedPreferencesUtil.getValue("userId"));
			jsonObject.put("apiVersion", "8.1.0");
			// This request sends the plate under "carNo", while the payment query uses
			// "parkCarNo".
			jsonObject.put("carNo", carNo);
			jsonObject.put("parkId", parkId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
