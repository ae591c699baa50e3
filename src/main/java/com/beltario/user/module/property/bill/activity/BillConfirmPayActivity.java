/*
 * Reuses the parking payment screen for property bills. onCreate turns the bill order passed as
 * the json extra into the payInfo and payTypeList extras the parent reads. onClick records which
 * pay method was tapped, and startSuccessActivity opens the bill receipt with the original json
 * and that method.
 */
package com.beltario.user.module.property.bill.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.beltario.user.module.park.parkpay.activity.ParkConfirmPayActivity;
import com.beltario.user.module.park.parkpay.vo.PayInfo;
import com.ralmelor.user.R;

import org.json.JSONObject;

/**
 * 物业缴费确认：账单订单（"json"）经支付页支付，成功后进入缴费凭证
 */
public class BillConfirmPayActivity extends ParkConfirmPayActivity {
    private String json;
    private String payType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 支付页读取的是payInfo和payTypeList，由账单订单转换
        json = getIntent().getStringExtra("json");
        // A missing or malformed json extra is caught here, and the parent then starts without a
        // payInfo extra.
        try {
            JSONObject order = new JSONObject(json);
            PayInfo payInfo = new PayInfo();
            payInfo.setOrderNo(order.optString("orderNo"));
            payInfo.setOrderType(order.optInt("orderType"));
            payInfo.setDueMoney(order.optDouble("orderMoney"));
            getIntent().putExtra("payInfo", payInfo);
            if (order.optJSONArray("payTypeList") != null) {
                getIntent().putExtra("payTypeList", order.optJSONArray("payTypeList").toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // super.onCreate runs only after the extras are written, because the parent reads them
        // from this same intent.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // 记下所选支付方式，凭证页显示
        if (v.getId() == R.id.ll_park_pay_balance) {
            payType = getString(R.string.str_pay_type_balance);
        } else if (v.getId() == R.id.ll_park_pay_zhifubao) {
            payType = getString(R.string.str_pay_type_alipay);
        } else if (v.getId() == R.id.ll_park_pay_weixin) {
            payType = getString(R.string.str_pay_type_weixin);
        }
        super.onClick(v);
    }

    /**
     * 支付成功进入缴费凭证并关闭本页；查看订单详情时本页保留
     */
    @Override
    public void startSuccessActivity(boolean isClose) {
        Intent intent = new Intent(this, BillPaySuccessActivity.class);
        intent.putExtra("json", json);
        // The type extra carries the pay method only when the page closes after payment. Viewing
        // order details (isClose false) passes an empty type and leaves this page open.
        intent.putExtra("type", isClose ? payType : "");
        startActivity(intent);
        if (isClose) {
            finish();
        }
    }
}
