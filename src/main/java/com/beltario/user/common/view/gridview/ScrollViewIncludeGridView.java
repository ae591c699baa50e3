/*
 * Grid view for use inside a scrolling parent: it measures to its full content height instead of
 * the height the parent offers.
 */
package com.beltario.user.common.view.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ScrollViewIncludeGridView extends GridView {
    public ScrollViewIncludeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewIncludeGridView(Context context) {
        super(context);
    }

    public ScrollViewIncludeGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height becomes AT_MOST with the largest size a MeasureSpec can carry, whose top two
        // bits store the mode, so GridView measures all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
