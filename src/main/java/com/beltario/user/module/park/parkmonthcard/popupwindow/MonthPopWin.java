/*
 * Drop-down popup that lists month counts for a recharge. Tapping a row passes the chosen
 * MonthPojo to the listener and closes the popup. The constructor fills monthList with five
 * default options before it builds the view. The adapter is given that same list, so setMonthData
 * can refill it in place with 1 to maxMonth entries and then redraw the list view. showPopWin
 * gives the popup the anchor's width and shows it below the anchor.
 */
package com.beltario.user.module.park.parkmonthcard.popupwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltario.user.common.view.linearlayout.listview.LinearLayoutListView;
import com.beltario.user.common.view.linearlayout.listview.LinearLayoutListViewAdapter;
import com.beltario.user.common.view.linearlayout.listview.LinearLayoutListViewHolder;
import com.beltario.user.common.view.popupwindow.CustomPopWin;
import com.beltario.user.module.park.parkmonthcard.pojo.MonthPojo;
import com.ralmelor.user.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择充值月份
 */

public class MonthPopWin extends CustomPopWin {
    private static final int POPWIN_HEIGHT = 234;

    private Context mContext;

    private View view;

    private LinearLayoutListView lvMonth;
    private MonthAdapter monthAdapter;
    /**
     * The adapter and the click handler share this list, and row positions index straight into it.
     * Change it only through methods that also refresh lvMonth.
     */
    private List<MonthPojo> monthList = new ArrayList<MonthPojo>();
    private onMonthNameListener onMonthNameListener;
    /**
     * This array runs parallel to monthsName: entry i of each makes one default option.
     * createDefaultMonthData loops over monthsName.length, so this array must be at least that
     * long.
     */
    public String[] monthsNum = {"1", "2", "3", "6", "12"};
    public String[] monthsName = {"1个月", "2个月", "3个月", "6个月", "12个月"};

    public MonthPopWin(Context context, onMonthNameListener listener) {
        super(context);
        mContext = context;
        onMonthNameListener = listener;
        // The data is built first so the adapter created in initView starts out with the default
        // options.
        initData();
        initView();
    }

    private void initData() {
        createDefaultMonthData();
    }

    private void initView() {
        view = LayoutInflater.from(mContext).inflate(R.layout.popwin_month, null);
        setContentView(view);
        lvMonth = (LinearLayoutListView) view.findViewById(R.id.lv_month);
        monthAdapter = new MonthAdapter(R.layout.list_item, monthList);
        lvMonth.setAdapter(monthAdapter);

        lvMonth.setOnItemClickListener(new LinearLayoutListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearLayoutListView parent, View view, int position) {
                // position indexes monthList directly. With the defaults, tapping the fourth row
                // passes the entry whose monthNum is "6".
                onMonthNameListener.getMonthName(monthList.get(position));
                dismiss();
            }
        });

    }

    /**
     * Replaces the options with the counts 1 to maxMonth. For example, maxMonth 3 gives "1", "2"
     * and "3", each name followed by the str_month text. A maxMonth of zero or less leaves the
     * list empty.
     */
    public void setMonthData(int maxMonth) {
        monthList.clear();
        for (int i = 1; i <= maxMonth; i++) {
            MonthPojo monthPojo = new MonthPojo();
            monthPojo.setMonthNum(Integer.toString(i));
            monthPojo.setMonthName(Integer.toString(i) + mContext.getResources().getString(R.string.str_month));
            monthList.add(monthPojo);
        }
        monthAdapter.setDataList(monthList);
        lvMonth.notifyUpdateUI();
    }

    public void showPopWin(LinearLayout linearLayout) {

        // The isShowing check keeps a repeat call from showing the popup again while it is open.
        // The width is read at show time because a view reports 0 until it has been laid out.
        if (!isShowing()) {
            setWidth(linearLayout.getWidth());
            showAsDropDown(linearLayout);
        }
    }

    class MonthAdapter extends LinearLayoutListViewAdapter {

        public MonthAdapter(int layoutId, List<MonthPojo> dataList) {
            super(layoutId, dataList);
        }

        @Override
        public void onNotifyDataSetChanged(int position, Object itemData,
                                           LinearLayoutListViewHolder viewHolder) {
            MonthPojo month = (MonthPojo) itemData;
            // A null item returns early, and the row's text is not set.
            if (month == null) {
                return;
            }
            TextView listText = (TextView) viewHolder.getView(R.id.listtext);
            ImageView ivLine = (ImageView) viewHolder.getView(R.id.iv_line);
            ivLine.setVisibility(View.VISIBLE);
            listText.setGravity(Gravity.CENTER);
            listText.setText(month.getMonthName());
        }
    }

    // 用默认的月份选项填充列表
    private void createDefaultMonthData() {
        monthList.clear();
        for (int i = 0; i < monthsName.length; i++) {
            MonthPojo monthPojo = new MonthPojo();
            monthPojo.setMonthName(monthsName[i]);
            monthPojo.setMonthNum(monthsNum[i]);
            monthList.add(monthPojo);
        }
    }

    /**
     * Callback that receives the option the user tapped.
     */
    public interface onMonthNameListener {
        void getMonthName(MonthPojo data);
    }
}
