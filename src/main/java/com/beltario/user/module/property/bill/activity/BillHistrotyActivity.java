package com.beltario.user.module.property.bill.activity;

import android.os.Bundle;
import android.view.View;

import com.beltario.volleybase.base.VolleyBaseActivity;
import com.ralmelor.user.R;

/**
 * 账单历史
 */
public class BillHistrotyActivity extends VolleyBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_histroty);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
