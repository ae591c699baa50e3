/*
 * Caches one row's child views by id so that findViewById runs once per id, and setText casts the
 * cached view to TextView.
 */
package com.beltario.user.common.view.linearlayout.listview;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * LinearLayoutListView一行的控件持有者
 */
public class LinearLayoutListViewHolder {

    private View itemView;
    private SparseArray<View> views = new SparseArray<View>();

    public LinearLayoutListViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        // An id that is not in the row stores null, so the next call misses the cache and searches
        // again, and setText on that id throws.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public void setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
    }
}
