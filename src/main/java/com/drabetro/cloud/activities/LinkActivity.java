/*
 * Shows a web page in a WebView under a title taken from the "title" extra. It loads the "url"
 * extra when one is given and the "html" extra otherwise.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cnhubei.dangjian.R;
import com.drabetro.cloud.base.BaseActivity;

/**
 * A web page: the "url", or the "html" with its "title".
 */
public class LinkActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.link_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        TextView titleView = findView(R.id.title_middle);
        titleView.setText(getIntent().getStringExtra("title"));
        WebView webView = findView(R.id.link_webview);
        // With a WebViewClient set, links open inside this WebView and not in an external browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        } else {
            // With no url, the markup is loaded with a null base URL as UTF-8 HTML.
            webView.loadDataWithBaseURL(null, getIntent().getStringExtra("html"), "text/html", "UTF-8", null);
        }
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
    }
}
