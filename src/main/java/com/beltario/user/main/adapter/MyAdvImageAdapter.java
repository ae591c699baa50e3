/*
 * A carousel adapter that reports Integer.MAX_VALUE pages when there are two or more images and
 * maps each page to an image by taking the position modulo the image count, so swiping never
 * reaches an end. notifyDataSetChanged rebuilds every page, because getItemPosition always answers
 * POSITION_NONE.
 */
package com.beltario.user.main.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 首页广告轮播：页码不断加一，图片按 position % 图片数 循环显示
 */
public class MyAdvImageAdapter extends PagerAdapter {

    private List<ImageView> imageViews;

    public MyAdvImageAdapter(List<ImageView> imageViews) {
        this.imageViews = imageViews;
    }

    @Override
    public int getCount() {
        // With one image or none, the real count is returned, so that carousel does not loop.
        return imageViews.size() > 1 ? Integer.MAX_VALUE : imageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 3 images, page 7 shows image 1 (7 % 3).
        ImageView imageView = imageViews.get(position % imageViews.size());
        // 只有两张图时，同一张图可能还挂在相邻的页上
        if (imageView.getParent() != null) {
            ((ViewGroup) imageView.getParent()).removeView(imageView);
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
