/*
 * Shows the page a user sees after a successful monthly-card application. Both ways out, the back
 * button and the Back key, open ParkCardInputCarNoActivity and then finish this screen.
 */
package com.beltario.user.module.park.parkmonthcard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltario.volleybase.newbase.NewVolleyBaseActivity;
import com.ralmelor.user.R;

public class MonthCardApplySuccessActivity extends NewVolleyBaseActivity implements View.OnClickListener {

	private ImageView ivBack;
	private TextView tvTitleName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_month_card_apply_success);
		initView();
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_back)
		{
			// The car-number input screen is started first, then this screen finishes, so the user
			// lands on that screen.
			startParkCardInputCarNoActivity();
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does the same as the back button, once per press (its repeats are only consumed);
		// other keys keep their normal job.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) {
				startParkCardInputCarNoActivity();
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void initView()
	{
		ivBack = findViewById(R.id.img_back);
		tvTitleName = findViewById(R.id.tv_title_name);
		// The title is fixed to the monthly-card string, and no data is loaded.
		tvTitleName.setText(R.string.str_park_month_card);
		ivBack.setOnClickListener(this);
	}
	
	private void startParkCardInputCarNoActivity()
	{
		Intent intent = new Intent(this, ParkCardInputCarNoActivity.class);
		startActivity(intent);
	}
	
}
