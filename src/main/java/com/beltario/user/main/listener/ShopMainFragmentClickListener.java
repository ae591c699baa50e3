/*
 * The same ad-click behaviour as AdvOnClickListener, narrowed to take a FragmentActivity.
 */
package com.beltario.user.main.listener;

import android.support.v4.app.FragmentActivity;

/**
 * 点击商城广告：与首页广告一样打开链接
 */
public class ShopMainFragmentClickListener extends AdvOnClickListener {

    public ShopMainFragmentClickListener(FragmentActivity activity, String link, String title) {
        super(activity, link, title);
    }
}
