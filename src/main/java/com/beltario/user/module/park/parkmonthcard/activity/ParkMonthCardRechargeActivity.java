/*
 * Shows the screen for paying a monthly parking card for the coming months. onCreate inflates the
 * layout, wires the back arrow, then reads a ParkCardRechargeInfoVo from a bundle nested in the
 * launching intent and hands it to ParkMonthCardRechargeView with a one-month string resource.
 * initView must run before initData, because initData uses the view that initView looks up. If the
 * bundle or the info is missing, a tip dialog is shown instead, and the activity finishes when its
 * button is pressed.
 */
package com.beltario.user.module.park.parkmonthcard.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.view.dialog.CustomDialog;
import com.beltario.user.module.park.parkmonthcard.view.ParkMonthCardRechargeView;
import com.beltario.user.module.park.parkmonthcard.vo.ParkCardRechargeInfoVo;
import com.beltario.volleybase.newbase.NewVolleyBaseActivity;
import com.ralmelor.user.R;

/**
 * 次月包月收费
 */
public class ParkMonthCardRechargeActivity extends NewVolleyBaseActivity implements View.OnClickListener{

    /** bundle中的月卡记率信息对应的KEY */
    public static final String BUNDLE_KEY_RECHARGE_INFO = "rechargeInfo";

    /** 月卡信息bundle集合 */
    public static final String BUNDLE_DATA = "data";

    private ImageView ivBack;

    private TextView tvTitleName;

    /** 重要界面 */
    private ParkMonthCardRechargeView parkMonthCardRechargeView;

    /** 上个界面传递参数：月卡充益信息 */
    private ParkCardRechargeInfoVo parkCardRechargeInfoVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout must be set before initView, or its findViewById lookups find nothing.
        setContentView(R.layout.activity_park_month_card_recharge);

        initView();

        initData();

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // The back arrow is the only view registered with this listener, so it is the only
            // case handled.
            case R.id.img_back:

                finish();

                break;

        }

    }

    private void initView() {

        ivBack = (ImageView)findViewById(R.id.img_back);

        tvTitleName = (TextView)findViewById(R.id.tv_title_name);

        parkMonthCardRechargeView = (ParkMonthCardRechargeView)findViewById(R.id.view_recharge);

        tvTitleName.setText(R.string.str_park_month_card_paid_title);

        ivBack.setOnClickListener(this);

    }

    private void initData() {

        parkMonthCardRechargeView.setActivity(this);

        // Callers must put the info as a Serializable under BUNDLE_KEY_RECHARGE_INFO inside a
        // Bundle stored under BUNDLE_DATA; an extra put straight on the intent is not found here.
        Bundle bundle = getIntent().getBundleExtra(BUNDLE_DATA);
        if(bundle != null){
            parkCardRechargeInfoVo = (ParkCardRechargeInfoVo)bundle.getSerializable(BUNDLE_KEY_RECHARGE_INFO);
        }
        // Returning here skips updateAllUI, so the view is never filled with null data.
        if(parkCardRechargeInfoVo == null){
            CustomDialog.showCustomTipDialogWithBtn(ParkMonthCardRechargeActivity.this,R.string.str_get_data_failed,new DialogInterface
                    .OnClickListener() {
                @Override public void onClick(DialogInterface dialog,int which) {
                    dialog.dismiss();
                    finish();
                }
            });

            return;
        }

        parkMonthCardRechargeView.updateAllUI(parkCardRechargeInfoVo, R.string.str_one_month);

    }

}
