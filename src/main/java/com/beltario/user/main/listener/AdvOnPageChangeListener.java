/*
 * On each page change, it gives the focus drawable to the child at the position modulo the dot
 * count and the normal drawable to all the other children. The stored viewPager is never read, and
 * scroll callbacks do nothing.
 */
package com.beltario.user.main.listener;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.ralmelor.user.R;

/**
 * 广告翻页时点亮对应的指示点
 */
public class AdvOnPageChangeListener implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private LinearLayout group;

    public AdvOnPageChangeListener(ViewPager viewPager, LinearLayout group) {
        this.viewPager = viewPager;
        this.group = group;
    }

    @Override
    public void onPageSelected(int position) {
        // With no children, count is 0 and the loop body never runs, so the modulo by zero is
        // never evaluated.
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            // With 4 dots and page 9, dot 1 gets banner_focus and the others get banner_normal.
            group.getChildAt(i).setBackgroundResource(
                    i == position % count ? R.drawable.banner_focus : R.drawable.banner_normal);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
