/*
 * Lays out ChannelInfoBean tiles as vertical rows of equal-width cells, pageItemCount per row,
 * inflating one item view per bean with its icon, name and click listener. Every change to the
 * list or to the row size removes and rebuilds all child views.
 */
package com.beltario.user.module.property.onekey.linearlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltario.user.module.property.onekey.bo.ChannelInfoBean;
import com.ralmelor.user.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 开门面板：每行pageItemCount个门，点击门发送开锁
 */
public class GridViewGallery extends LinearLayout {
    /**
     * Four per row until setPageItemCount is called.
     */
    private int pageItemCount = 4;
    private List<ChannelInfoBean> list = new ArrayList<ChannelInfoBean>();

    public GridViewGallery(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public GridViewGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** 每行门的个数 */
    public void setPageItemCount(int pageItemCount) {
        this.pageItemCount = pageItemCount;
        // Rebuilds with the current list, so the new row size applies at once.
        setList(list);
    }

    public boolean hasData() {
        return !list.isEmpty();
    }

    public void setList(List<ChannelInfoBean> list) {
        this.list = list;
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        LinearLayout row = null;
        for (int i = 0; i < list.size(); i++) {
            // A new row starts at every multiple of pageItemCount. With 3 per row and 7 beans,
            // rows start at indexes 0, 3 and 6, giving rows of 3, 3 and 1.
            if (i % pageItemCount == 0) {
                row = new LinearLayout(getContext());
                // The weight sum equals the row size and each item has weight 1, so a short last
                // row keeps tiles the same width; a lone seventh tile takes a third of the row.
                row.setWeightSum(pageItemCount);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            ChannelInfoBean bean = list.get(i);
            View item = inflater.inflate(R.layout.item_channel_info, row, false);
            ((ImageView) item.findViewById(R.id.iv_channel_icon)).setImageResource(bean.getIconResId());
            ((TextView) item.findViewById(R.id.tv_channel_name)).setText(bean.getName());
            item.setOnClickListener(bean.getOnClickListener());
            row.addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
