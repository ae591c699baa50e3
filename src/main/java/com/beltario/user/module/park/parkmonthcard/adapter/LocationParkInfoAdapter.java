/*
 * Lists parks found near the user's location, showing each park's name and address next to a
 * choose button. Tapping the button saves that park's id and the current function type to shared
 * preferences, under "monthCardParkId" and "monthCardFunctionType". It then opens
 * ParkCardInputCarNoActivity without any intent extras, so that screen has to read the choice from
 * those preferences.
 */
package com.beltario.user.module.park.parkmonthcard.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.beltario.user.common.view.linearlayout.listview.LinearLayoutListViewAdapter;
import com.beltario.user.common.view.linearlayout.listview.LinearLayoutListViewHolder;
import com.beltario.user.module.park.parkmonthcard.activity.ParkCardInputCarNoActivity;
import com.beltario.user.module.park.parkmonthcard.vo.ParkInfoVo;
import com.ralmelor.user.R;

import java.util.List;

/** 除了立即充值外的所有功能的定位参考搜索的停车场信息列表的适配器 */
public class LocationParkInfoAdapter extends LinearLayoutListViewAdapter {

    private Context mContext;

    /**
     * Defaults to an empty string, so a tap before setfunctionType is called stores "" rather than
     * null.
     */
    private String functionType = ""; //功能类型

    public LocationParkInfoAdapter(Context context, int layoutResID, List data) {

        super(layoutResID, data);

        this.mContext = context;

    }

    /** 设置当前用户操作的是什么功能 */
    public void setfunctionType(String functionType) {

        this.functionType = functionType;

    }

    @Override
    public void onNotifyDataSetChanged(int position, Object data, LinearLayoutListViewHolder viewHolder) {

        // Every item in data must be a ParkInfoVo, or this cast throws.
        final ParkInfoVo parkInfoVo = (ParkInfoVo) data;

        if (parkInfoVo == null) {
            return;
        }

        viewHolder.setText(R.id.tv_location_park_name, parkInfoVo.getParkName());

        viewHolder.setText(R.id.tv_location_park_address, parkInfoVo.getParkAddress());

        /** 选择按钮事件 */
        Button btnChoose = (Button) viewHolder.getView(R.id.btn_location_choose);

        // The tag is set, but the listener below uses the captured parkInfoVo instead.
        btnChoose.setTag(parkInfoVo);

        btnChoose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                SharedPreferencesUtil.putValue("monthCardParkId",parkInfoVo.getId());

                // functionType is read when the button is tapped, not when the row is bound, so a
                // later setfunctionType call also affects rows already drawn.
                SharedPreferencesUtil.putValue("monthCardFunctionType",functionType);

                Intent intent = new Intent(mContext,ParkCardInputCarNoActivity.class);

                mContext.startActivity(intent);

            }
        });

    }

}
