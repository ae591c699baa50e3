/*
 * Payment screen for a parking fee, built on the shared park payment flow, that carries
 * community-specific extras. In onCreate it reads the community code, channel id and free-duration
 * strings from the launching intent. They are used when payment ends: the community code clears a
 * saved unlicensed plate that matches the paid car, and the other two go to the success page as
 * extras.
 */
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
	 * Intent extra keys a caller uses to pass the values read in onCreate.
	 */
	public static final String XIAO_QU_CODE = "xiaoQuCode";
	public static final String CHANNEL_ID = "channelId";
	public static final String FREE_DURATION = "freeDuration";

	private String xiaoQuCode;
	private String chaneelId;//通道号
	private String freeDuration;//缴费后时长
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// Without extras all three fields stay null; the plate clearing is then skipped and the
		// success page gets null extras.
		if(bundle!=null){
			xiaoQuCode = bundle.getString(XIAO_QU_CODE);
			chaneelId = bundle.getString(CHANNEL_ID);
			freeDuration = bundle.getString(FREE_DURATION);
		}
	}

	/**
	 * After a payment (isClose), clears the saved unlicensed plate, opens the success page and
	 * finishes. For the order details it opens ParkPayCarSuccessActivity and keeps this activity on
	 * the stack.
	 */
	@Override
	public void startSuccessActivity(boolean isClose) {
		// 支付完成，进入缴费成功界面
		if (isClose) {
			clearUnlicensedCarNoByXiaoQuCode();
			startParkPaySuccessActivity();
			finish();
		} else {
			// 查看订单详情，进入订单详情界面
			Intent intent =  new Intent(ConfirmParkCostActivity.this, ParkPayCarSuccessActivity.class);
			intent.putExtra("payInfo", payInfo);
			startActivity(intent);
		}
	}
	
	/**
	 * Clears this community's saved unlicensed plate only when it equals the car just paid for, so
	 * a different saved plate is kept; clearing stores an empty string.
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
