/*
 * Shows a no-title dialog that lists coupon details, or a "no coupons" message when there are
 * none. The caller first passes a list to setParkTicketDetailsVoList and then calls update(),
 * which hands the list to the adapter and switches which view is visible. The dialog closes only
 * through its dismiss button, because a touch outside does not cancel it.
 */
package com.beltario.user.module.park.parkpay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.beltario.user.common.view.linearlayout.listview.LinearLayoutListView;
import com.beltario.user.module.park.parkpay.adapter.ParkTicketDetailsAdapter;
import com.beltario.user.module.park.parkpay.vo.ParkTicketDetailsVo;
import com.ralmelor.user.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券详情Dialog
 *
 */

public class ParkTicketDetailsDialog extends Dialog implements View.OnClickListener {
    private ScrollView svTicketDetails;//优惠券详情存放页
    private LinearLayoutListView lvTicketDetails;//优惠券详情页
    /**
     * Starts as an empty list so the adapter built in initView never gets null. The setter later
     * swaps this reference, but the adapter keeps the list it was built with until update() passes
     * the new one.
     */
    private List<ParkTicketDetailsVo> parkTicketDetailsVoList = new ArrayList<>();//优惠券数据集
    private ParkTicketDetailsAdapter parkTicketDetailsAdapter;//优惠券适配器
    private Button btnDismiss;//点击消失按钮
    private TextView tvNoCoupons;//无优惠券提示

    public ParkTicketDetailsDialog(@NonNull Context context) {
        // Uses the app's NoTitleDialog style when the caller gives no theme.
        this(context, R.style.NoTitleDialog);
    }

    public ParkTicketDetailsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // The layout is inflated with no parent, so any layout_ attributes on its root element are
        // not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_park_ticket_details, null);
        super.setContentView(view);
        initView(view);
    }

    /**
     * 处理各种逻辑
     */
    @Override
    public void onClick(View v) {
        // Only the dismiss button is wired to this listener, so other view ids fall through and do
        // nothing.
        switch (v.getId()) {
            case R.id.btn_dismiss:
                //dialog需为显示状态
                if (isShowing()) {
                    dismiss();
                }
                break;
        }
    }

    /**
     * 初始化控件
     */
    private void initView(View view) {
        tvNoCoupons = (TextView)view.findViewById(R.id.tv_no_coupons);
        svTicketDetails = (ScrollView)view.findViewById(R.id.sv_ticket_details);
        lvTicketDetails = (LinearLayoutListView) view.findViewById(R.id.lv_ticket_details);
        // The adapter is built with the initial empty list, so it starts with no rows.
        parkTicketDetailsAdapter = new ParkTicketDetailsAdapter(R.layout.item_park_ticket_details, parkTicketDetailsVoList);
        lvTicketDetails.setAdapter(parkTicketDetailsAdapter);
        //设置不可点击消失
        this.setCanceledOnTouchOutside(false);
        btnDismiss = (Button) view.findViewById(R.id.btn_dismiss);
        btnDismiss.setOnClickListener(this);
    }

    /**
     *
     * @param parkTicketDetailsVoList 优惠券集
     */
    public void setParkTicketDetailsVoList(List<ParkTicketDetailsVo> parkTicketDetailsVoList) {
        // Only stores the reference; nothing on screen changes until update() is called.
        this.parkTicketDetailsVoList = parkTicketDetailsVoList;
    }

    /**
     * 更新界面
     */
    public void update() {
        // A null or empty list hides the scroll view and shows the no-coupon text instead. In that
        // case the adapter keeps its previous data.
        if (null != parkTicketDetailsVoList && parkTicketDetailsVoList.size() != 0) {
            svTicketDetails.setVisibility(View.VISIBLE);
            tvNoCoupons.setVisibility(View.GONE);
            // The data must be set on the adapter before notifyUpdateUI, so the list redraws from
            // the new records.
            parkTicketDetailsAdapter.setDataList(parkTicketDetailsVoList);
            lvTicketDetails.notifyUpdateUI();
        } else {
            svTicketDetails.setVisibility(View.GONE);
            tvNoCoupons.setVisibility(View.VISIBLE);
        }
    }

}
