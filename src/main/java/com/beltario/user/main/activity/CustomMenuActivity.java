/*
 * Shows a WebView under the title bar, with the title taken from the "name" extra and the page
 * from the "url" extra; JavaScript is enabled.
 */
package com.beltario.user.main.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.beltario.user.base.activity.TitleBarActivity;

/**
 * 自定义菜单：以"name"为标题，在网页中打开"url"
 */
public class CustomMenuActivity extends TitleBarActivity {

    @Override
    protected CharSequence getTitleName() {
        return getIntent().getStringExtra("name");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // The view is added to the ll_page container that TitleBarActivity provides and fills it.
        ll_page.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
