/*
 * Binds one monthly parking card per row: park name, plate number, end date, a state label, a
 * remark, an unbind icon and a charge button. The icon and the button both carry the card as their
 * tag and share the listener supplied by the activity, which must tell them apart by view and read
 * the card from the tag. The state code picks the label, remark and button state. Only code 1
 * shows in blue with the remark hidden, and only codes 1 and 2 enable charging, provided the park
 * is online.
 */
package com.beltario.user.module.park.parkmonthcard.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltario.user.common.view.linearlayout.listview.LinearLayoutListViewAdapter;
import com.beltario.user.common.view.linearlayout.listview.LinearLayoutListViewHolder;
import com.beltario.user.module.park.parkmonthcard.vo.ParkMonthCardInfoVo;
import com.beltario.volleybase.newbase.NewVolleyBaseActivity;
import com.ralmelor.user.R;

import java.util.List;

/**
 * 我的车位列表数据适配器
 */
public class ParkMonthCardChargeAdapter extends LinearLayoutListViewAdapter {

    private NewVolleyBaseActivity mActivity;

    private View.OnClickListener onClickListener;

    public ParkMonthCardChargeAdapter(NewVolleyBaseActivity newVolleyBaseActivity,
            int layoutResID, List data,View.OnClickListener onClickListener) {

        super(layoutResID, data);

        this.mActivity = newVolleyBaseActivity;

        this.onClickListener = onClickListener;
    }

    @Override
    public void onNotifyDataSetChanged(final int position, Object data, LinearLayoutListViewHolder viewHolder) {

        ParkMonthCardInfoVo vo = (ParkMonthCardInfoVo) data;
        if (vo == null) {
            return;
        }

        viewHolder.setText(R.id.tv_charge_park_name, vo.getParkName());
        viewHolder.setText(R.id.tv_car_no, vo.getVehCode());
        viewHolder.setText(R.id.tv_end_date, vo.getEdDate());
        TextView tvState = (TextView)viewHolder.getView(R.id.tv_month_card_state);
        TextView tvRemark = (TextView)viewHolder.getView(R.id.tv_month_card_remark);
        ImageView ivUnbind = (ImageView)viewHolder.getView(R.id.iv_unbind);
        ivUnbind.setTag(vo);
        ivUnbind.setOnClickListener(onClickListener);
        // Any exception while reading the state leaves this empty, which the chain below treats as
        // abnormal.
        String monthCardState = "";
        try {
            monthCardState = Integer.toString(vo.getState());
        } catch (Exception e) {
            e.printStackTrace();
        }

        /** 充值事件 */
        Button btnCharge = (Button)viewHolder.getView(R.id.btn_charge);
        btnCharge.setTag(vo);
        btnCharge.setOnClickListener(onClickListener);
        // This first setting is overwritten for every code by the chain below; for example, code 2
        // is disabled here and then enabled again.
        btnCharge.setEnabled(isNormal(monthCardState));
        // The remark shows for every state except 1, including the unknown and empty cases.
        tvRemark.setVisibility(isNormal(monthCardState) ? View.GONE : View.VISIBLE);

        if(isNormal(monthCardState)){
            tvState.setTextColor(mActivity.getResources().getColor(R.color.color_blue_00a2ff));
        }else{
            tvState.setTextColor(Color.RED);
        }

        /**
         * 月卡：1=正常  2=过期  3=冻结 4=注销
         */
        if("1".equals(monthCardState)){
            tvState.setText(R.string.str_normal);
            btnCharge.setEnabled(true);
        }else if("2".equals(monthCardState)){
            tvState.setText(R.string.str_expire);
            tvRemark.setText(R.string.str_expire_remark);
            btnCharge.setEnabled(true);
        }else if("3".equals(monthCardState)){
            tvState.setText(R.string.str_frozen);
            tvRemark.setText(R.string.str_frozen_remark);
            btnCharge.setEnabled(false);
        }else if("4".equals(monthCardState)){
            tvState.setText(R.string.str_invalid);
            // The cancelled state (4) reuses the frozen remark text.
            tvRemark.setText(R.string.str_frozen_remark);
            btnCharge.setEnabled(false);
        }else{
            tvState.setText(R.string.str_abnormal);
            tvRemark.setText(R.string.str_abnormal_remark);
            btnCharge.setEnabled(false);
        }

        // Checked last, so an offline park disables charging whatever the state; a normal card at
        // an offline park ends up with a disabled button.
        if(!vo.isParkIsOnline()){
            btnCharge.setEnabled(false);
        }
    }

    /**
     * True only for the exact string "1"; an empty or unknown code counts as not normal.
     */
    private boolean isNormal(String type){
        return "1".equals(type);
    }
}
