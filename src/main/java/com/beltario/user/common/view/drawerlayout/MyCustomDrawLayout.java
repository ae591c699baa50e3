/*
 * Drawer layout that rewrites both incoming measure specs to EXACTLY while keeping their sizes, so
 * it is always measured against a fixed size whatever mode the parent passes.
 */
package com.beltario.user.common.view.drawerlayout;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

public class MyCustomDrawLayout extends DrawerLayout {

    public MyCustomDrawLayout(Context context) {
        super(context);
    }

    public MyCustomDrawLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCustomDrawLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the mode changes: AT_MOST 800 becomes EXACTLY 800, and an UNSPECIFIED spec carrying
        // 0 becomes EXACTLY 0.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
