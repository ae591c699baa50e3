/*
 * Fills one row of a linear-layout list per coupon record. The base adapter calls
 * onNotifyDataSetChanged with each item's position and data, and this method copies the merchant,
 * coupon type, face value and expiry time into that row's views.
 */
package com.beltario.user.module.park.parkpay.adapter;

import com.beltario.user.common.utils.date.DateUtil;
import com.beltario.user.common.view.linearlayout.listview.LinearLayoutListViewAdapter;
import com.beltario.user.common.view.linearlayout.listview.LinearLayoutListViewHolder;
import com.beltario.user.module.park.parkpay.vo.ParkTicketDetailsVo;
import com.ralmelor.user.R;

import java.util.Date;
import java.util.List;

/**
 * 优惠券界面ListView适配器
 *
 */

public class ParkTicketDetailsAdapter extends LinearLayoutListViewAdapter {

    public ParkTicketDetailsAdapter(int itemLayoutId, List dataList) {
        super(itemLayoutId, dataList);
    }

    @Override
    public void onNotifyDataSetChanged(int position, Object data, LinearLayoutListViewHolder viewHolder) {
        // The cast assumes the data list holds only ParkTicketDetailsVo items; any other type
        // throws ClassCastException here.
        ParkTicketDetailsVo vo = (ParkTicketDetailsVo) data;

        // A null entry sets no text, so its row keeps whatever the item layout already shows.
        if (vo == null) {
            return;
        }

        viewHolder.setText(R.id.tv_merchant_name, vo.getMerchantName());
        viewHolder.setText(R.id.tv_coupons_name,vo.getCouponsType());
        viewHolder.setText(R.id.tv_discounted_price, vo.getParValue().toString());
        // The validity value is turned into a Date and shown as year-month-day
        // hours:minutes:seconds.
        viewHolder.setText(R.id.tv_expire_time, DateUtil.getDateTime("yyyy-MM-dd HH:mm:ss", new Date(vo.getValidity())));
    }
}
