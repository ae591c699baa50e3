/*
 * A click listener bound to one ad. It opens CustomMenuActivity with the ad's link as "url" and
 * its title as "name", the extras that activity reads.
 */
package com.beltario.user.main.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.beltario.user.main.activity.CustomMenuActivity;

/**
 * 点击广告：在网页中打开广告的链接
 */
public class AdvOnClickListener implements View.OnClickListener {

    private Activity activity;
    private String link;
    private String title;

    public AdvOnClickListener(Activity activity, String link, String title) {
        this.activity = activity;
        this.link = link;
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, CustomMenuActivity.class);
        intent.putExtra("url", link);
        intent.putExtra("name", title);
        // The activity is started from the stored activity, not from the clicked view's context.
        activity.startActivity(intent);
    }
}
