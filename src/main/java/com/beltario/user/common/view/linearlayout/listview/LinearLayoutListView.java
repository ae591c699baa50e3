/*
 * A vertical LinearLayout that inflates one row per data item from its adapter, lets the adapter
 * bind each row through a holder, and reports row clicks with their position. Rows are not
 * recycled: each notifyUpdateUI throws away and re-inflates all rows, so its cost grows with the
 * list.
 */
package com.beltario.user.common.view.linearlayout.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 用LinearLayout实现的列表（可放在ScrollView中，全部行一次铺开）
 */
public class LinearLayoutListView extends LinearLayout {

    private LinearLayoutListViewAdapter adapter;
    private OnItemClickListener onItemClickListener;

    public LinearLayoutListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public LinearLayoutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(LinearLayoutListViewAdapter adapter) {
        this.adapter = adapter;
        // Setting the adapter builds the rows at once; after later data changes, notifyUpdateUI
        // must be called again.
        notifyUpdateUI();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * 按适配器当前的数据重建全部行
     */
    public void notifyUpdateUI() {
        // Old rows are removed first so repeated calls do not duplicate them; a null adapter or
        // null data leaves the list empty.
        removeAllViews();
        if (adapter == null || adapter.getDataList() == null) {
            return;
        }
        List<?> dataList = adapter.getDataList();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < dataList.size(); i++) {
            // Each row's click handler captures its own fixed position.
            final int position = i;
            // Inflating with this parent but without attaching gives the row proper layout params;
            // it is added only after binding.
            final View itemView = inflater.inflate(adapter.getItemLayoutId(), this, false);
            adapter.onNotifyDataSetChanged(position, dataList.get(position), new LinearLayoutListViewHolder(itemView));
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after the rows were built
                    // still receives clicks.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(LinearLayoutListView.this, itemView, position);
                    }
                }
            });
            addView(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(LinearLayoutListView parent, View view, int position);
    }
}
