/*
 * One door tile on the unlock panel. The display name, icon drawable id and number are fixed at
 * construction. The click listener is set afterwards and handed to the tile view when
 * GridViewGallery builds it.
 */
package com.beltario.user.module.property.onekey.bo;

import android.view.View;

/**
 * 开门面板上的一个门：名称、图标、编号和点击事件
 */
public class ChannelInfoBean {
    private String name;
    private int iconResId;
    private int no;
    private View.OnClickListener onClickListener;

    public ChannelInfoBean(String name, int iconResId, int no) {
        this.name = name;
        this.iconResId = iconResId;
        this.no = no;
    }

    public String getName() {
        return name;
    }

    public int getIconResId() {
        return iconResId;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
