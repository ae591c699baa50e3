/*
 * Lists how many months can be paid for, with a green mark on the chosen option. With no selection
 * the first row is marked. After setSelectedRechargeMonthPojo, a row is marked when both its month
 * number and its description equal those of the chosen pojo, so the chosen pojo need not be the
 * same object as a list item. Every branch sets the mark one way or the other on each row.
 */
package com.beltario.user.module.park.parkmonthcard.adapter;

import android.widget.ImageView;

import com.beltario.user.common.view.linearlayout.listview.LinearLayoutListViewAdapter;
import com.beltario.user.common.view.linearlayout.listview.LinearLayoutListViewHolder;
import com.beltario.user.module.park.parkmonthcard.pojo.RechargeMonthPojo;
import com.ralmelor.user.R;

import java.util.List;

/** 次月停车费选择时间界面,选择多少个月的列表适配器 */
public class RechargeMonthAdapter extends LinearLayoutListViewAdapter {

    private RechargeMonthPojo selectedRechargeMonthPojo;//之前选中的月数

    public RechargeMonthAdapter(int layoutResID,List data){

        super(layoutResID,data);

        // Null means nothing has been chosen yet, which makes the first row the default.
        selectedRechargeMonthPojo = null;

    }

    /** 设置之前选择的月数 */
    public void setSelectedRechargeMonthPojo(RechargeMonthPojo rechargeMonthPojo){

        this.selectedRechargeMonthPojo = rechargeMonthPojo;

    }

    @Override
    public void onNotifyDataSetChanged(int position, Object data, LinearLayoutListViewHolder viewHolder) {

        RechargeMonthPojo rechargeMonthPojo = (RechargeMonthPojo)data;

        if(rechargeMonthPojo == null){
            return;
        }

        viewHolder.setText(R.id.tv_recharge_month,rechargeMonthPojo.getMonthDescription());

        ImageView ivIsSelected = (ImageView)viewHolder.getView(R.id.iv_select_month);

        if(selectedRechargeMonthPojo == null){

            if (position == 0) {

                ivIsSelected.setBackgroundResource(R.drawable.img_selected_green);

            }else{

                ivIsSelected.setBackgroundResource(R.drawable.img_unselected_green);

            }
        }else{

            // Both fields of the chosen pojo must be non-null, since equals is called on them; a
            // row with the same month number but a different description stays unselected.
            if(selectedRechargeMonthPojo.getMonthNum().equals(rechargeMonthPojo.getMonthNum())
                    && selectedRechargeMonthPojo.getMonthDescription().equals(rechargeMonthPojo.getMonthDescription())){

                ivIsSelected.setBackgroundResource(R.drawable.img_selected_green);

            }else{

                ivIsSelected.setBackgroundResource(R.drawable.img_unselected_green);

            }

        }

    }

}
