/*
 * Shown when a plate has no entry record: it displays the failure message and plate number passed
 * in the intent and lets the user go back and change the plate. The modify button forwards this
 * intent's community code to ParkPayInputCarNoActivity and then finishes, so pressing back from
 * plate entry does not return here.
 */
package com.beltario.user.module.park.parkpay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltario.volleybase.newbase.NewVolleyBaseActivity;
import com.ralmelor.user.R;

/**
 * 描述：没有入场记录页面
 */
public class HaveNoEnterRecordActivity extends NewVolleyBaseActivity implements View.OnClickListener {

	/**
	 * Extra keys read in initView; a missing extra leaves its text view empty.
	 */
	public static final String CAR_NO = "carNo";
	public static final String FAIL_MSG = "fail_msg";
	
	private ImageView ivBack;
	private TextView tvTitleName;
	
	private TextView tvFailMsg;// 失败信息
	private TextView tvParkCarNo;// 车牌号码
	private Button btnModifyCarNo;// 修改车牌号按钮
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_have_no_enter_record);
		initView();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.img_back:
			finish();
			break;
		case R.id.btn_modify_car_no:
			startParkPayInputCarNoActivity();
			break;
		default:
			break;
		}
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.img_back); 
		tvTitleName = (TextView) findViewById(R.id.tv_title_name);
		tvFailMsg = (TextView) findViewById(R.id.tv_fail_msg); 
		tvParkCarNo = (TextView) findViewById(R.id.tv_park_car_no); 
		btnModifyCarNo = (Button) findViewById(R.id.btn_modify_car_no); 
		
		ivBack.setOnClickListener(this);
		btnModifyCarNo.setOnClickListener(this);
		
		tvTitleName.setText(R.string.str_park_pay);
		
		String failMsg = getIntent().getStringExtra(FAIL_MSG);
		String carNo = getIntent().getStringExtra(CAR_NO);
		tvFailMsg.setText(failMsg);
		tvParkCarNo.setText(carNo);
	}
	
	private void startParkPayInputCarNoActivity(){
		// The community code key is a literal here rather than a constant, so it must match the
		// key the launching screen used.
		String xiaoQuCode = getIntent().getStringExtra("xiaoQuCode");
		Intent intent = new Intent(HaveNoEnterRecordActivity.this, ParkPayInputCarNoActivity.class);
		intent.putExtra("xiaoQuCode", xiaoQuCode);
		startActivity(intent);
		finish();
	}
}
