/*
 * Holds the row layout id and the data list for a LinearLayoutListView; a subclass fills one row's
 * holder from one item in onNotifyDataSetChanged. setDataList swaps the whole list reference, so
 * the view must be redrawn afterwards, as CarControlActivity does with notifyUpdateUI.
 */
package com.beltario.user.common.view.linearlayout.listview;

import java.util.List;

/**
 * LinearLayoutListView的适配器：每行用itemLayoutId布局，由onNotifyDataSetChanged绑定数据
 */
public abstract class LinearLayoutListViewAdapter {

    private int itemLayoutId;
    /**
     * A raw List, so each item reaches onNotifyDataSetChanged as Object and the subclass must cast
     * it.
     */
    private List dataList;

    public LinearLayoutListViewAdapter(int itemLayoutId, List dataList) {
        this.itemLayoutId = itemLayoutId;
        this.dataList = dataList;
    }

    /**
     * 绑定第position行的数据
     */
    public abstract void onNotifyDataSetChanged(int position, Object data, LinearLayoutListViewHolder holder);

    public int getItemLayoutId() {
        return itemLayoutId;
    }

    public List getDataList() {
        return dataList;
    }

    public void setDataList(List dataList) {
        this.dataList = dataList;
    }
}
