/*
 * Grid view whose height is measured to fit all rows, whatever height limit the parent gives,
 * while the width follows the parent.
 */
package com.beltario.user.common.view.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class VicinityGridView extends GridView {
    public VicinityGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VicinityGridView(Context context) {
        super(context);
    }

    public VicinityGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest value that fits in a MeasureSpec's size bits;
        // AT_MOST with it lets GridView measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
