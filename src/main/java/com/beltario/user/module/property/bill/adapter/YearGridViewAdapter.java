/*
 * Fills a grid with twelve month cells for one year, from which months to pay are picked. getView
 * resets each cell and then applies three checks in order. In the current year, months before the
 * current month are disabled. Months with a positive value in bills[pos] show the 预 marker and are
 * disabled. The current month gets a black frame and is disabled too. Everything except showYear
 * is fixed at construction, and changing showYear needs notifyDataSetChanged to redraw.
 */
package com.beltario.user.module.property.bill.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.ralmelor.user.R;

/**
 * 选择年显示需要交费月的适配器
 */
public class YearGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private int showYear; //显示的年份
    private final int MONTHCOUNT = 12;
    private String[] mMonthName = new String[]{"1月", "2月", "3月", "4月", "5月", "6月",
            "7月", "8月", "9月", "10月", "11月", "12月"};
    /**
     * month is compared with the zero-based cell position, so month 3 marks April as current and
     * greys January to March when the current year is shown.
     */
    private int month,mCurrentYear;
    /**
     * getView reads bills[pos][0..11], so the row selected by pos must hold at least twelve
     * entries. A value above zero marks a month that already has a prepaid amount.
     */
    private int[][] bills;
    private int pos;

    public YearGridViewAdapter() {
        super();
    }

    public YearGridViewAdapter(Context mContext, int currentYear, int showYear, int month,
                               int[][] bills, int pos) {
        super();
        this.mContext = mContext;
        this.showYear = showYear;
        this.bills = bills;
        this.pos = pos;
        this.month = month;
        this.mCurrentYear = currentYear;
    }

    @Override
    public int getCount() {
        // The grid always has twelve cells, whatever the year or the bills.
        return MONTHCOUNT;
    }

    @Override
    public Object getItem(int position) {
        // Each item is just its position index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.calendar_item, null);

            holder = new ViewHolder();
            holder.monthText = (CheckBox) convertView.findViewById(R.id.month);
            holder.frame_bill_yu = (FrameLayout) convertView.findViewById(R.id.frame_bill_yu);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        holder.monthText.setText(mMonthName[position]);
        // Background, text colour, enabled state and the 预 marker are reset on every bind
        // because convertView may be a recycled cell.
        holder.monthText.setBackgroundResource(R.drawable.button_bill_bg_style);
        holder.monthText.setTextColor(Color.BLACK);
        holder.monthText.setEnabled(true);
        holder.frame_bill_yu.setVisibility(View.GONE);
        // For example, with month 5 and showYear equal to mCurrentYear, cells 0 to 4 (January to
        // May) are greyed and cannot be clicked.
        if(showYear == mCurrentYear){ //如果是当前年份的话
            //比当前月份小的月份置灰不可选
            if(month > position){
                holder.monthText.setTextColor(Color.GRAY);
                holder.monthText.setEnabled(false);
            }
        }

        /**
         * 有预存金额月份置灰不可选
         */
        if(bills[pos][position] > 0){
            holder.frame_bill_yu.setVisibility(View.VISIBLE);
            holder.monthText.setTextColor(Color.GRAY);
            holder.monthText.setEnabled(false);
        }

        /**
         * 如果当前显示的年是当前时间所在的年,显示当前月并加黑框
         *
         */
        if (showYear == mCurrentYear && position == month) {
            Drawable dr = mContext.getResources().getDrawable(R.drawable.background_black_frame);
            holder.monthText.setBackgroundDrawable(dr);
            holder.monthText.setTextColor(Color.GRAY);
            holder.monthText.setEnabled(false);
        }
        return convertView;
    }

    public int getShowYear() {
        return showYear;
    }

    /**
     * This does not redraw the grid by itself.
     */
    public void setShowYear(int showYear) {
        this.showYear = showYear;
    }

    private class ViewHolder {
        CheckBox monthText;
        FrameLayout frame_bill_yu;
    }
}
