/*
 * Shows the plate number of the ParkCarControlDto passed as the "parkCarControlDto" serializable
 * extra, with a back button that finishes the screen.
 */
package com.beltario.user.module.park.carcertification.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beltario.user.module.park.carcontrol.dto.ParkCarControlDto;
import com.beltario.volleybase.base.VolleyBaseActivity;
import com.ralmelor.user.R;

/**
 * 车主认证：显示待认证的车辆
 */
public class CarOwnerCertificationActivity extends VolleyBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_owner_certification);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ParkCarControlDto dto = (ParkCarControlDto) getIntent().getSerializableExtra("parkCarControlDto");
        // Without the extra, the plate view keeps its layout text.
        if (dto != null) {
            ((TextView) findViewById(R.id.tv_car_no)).setText(dto.getCarNo());
        }
    }
}
