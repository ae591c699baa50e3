package com.beltario.user.module.park.parkpay.activity;

import android.content.Intent;
import android.os.Bundle;

import com.base.common.utils.string.StringUtil;
import com.beltario.user.module.park.parkpay.util.ParkPayCarNoUtil;

/**
 * 描述：立即缴费界面
 */
public class ConfirmParkCostActivity extends ParkConfirmPayActivity {
	
	/**
	 * Extra keys read in onCreate. Any key that is missing, or a missing bundle, leaves the
	 * matching field null.
	 */
	public static final String XIAO_QU_CODE = "xiaoQuCode";
	public static final String CHANNEL_ID = "channelId";
	public static final String FREE_DURATION = "freeDuration";

	private String xiaoQuCode;
	private String chaneelId;//小区id
	private String freeDuration;//缴费后时长
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			xiaoQuCode = bundle.getString(XIAO_QU_CODE);
			chaneelId = bundle.getString(CHANNEL_ID);
			freeDuration = bundle.getString(FREE_DURATION);
		}
	}

	/**
	 * With no coupons, clears the saved unlicensed plate, opens the success page and finishes.
	 * Otherwise it opens the coupon page and keeps this activity on the stack.
	 */
	@Override
	public void startSuccessActivity(boolean isCouponsEmpty) {
		// 如果卡券信息为空，进入缴费成功界面
		if (isCouponsEmpty) {
			clearUnlicensedCarNoByXiaoQuCode();
			startParkPaySuccessActivity();
			finish();
		} else {
			// 如果卡券信息不为空，进入领取卡券界面
			Intent intent =  new Intent(ConfirmParkCostActivity.this, ParkPayCarSuccessActivity.class);
			intent.putExtra("payInfo", payInfo);
			startActivity(intent);
		}
	}
	
	/**
	 * Clears the saved unlicensed plate for this xiaoQuCode only when it equals the plate just
	 * paid for, so a different saved plate is kept.
	 */
	private void clearUnlicensedCarNoByXiaoQuCode(){
		if(StringUtil.isNotEmpty(xiaoQuCode)){
			String unliCarNo = ParkPayCarNoUtil.getSavedUnlicensedCarNo(xiaoQuCode);
			if(StringUtil.isNotEmpty(unliCarNo)&&unliCarNo.equals(payInfo.getCarNo())){
				ParkPayCarNoUtil.saveUnlicensedCarNo(xiaoQuCode, "");
			}
		}
	}

	private void startParkPaySuccessActivity(){
		Intent intent = new Intent(this, ParkPaySuccessActivity.class);
		intent.putExtra("paySuccessChannelId", chaneelId);
		intent.putExtra("paySuccessFreeDuration", freeDuration);
		startActivity(intent);
	}
}
