/*
 * WebView that records how its current page was loaded. loadUrl sets the flag to true and
 * loadDataWithBaseURL sets it to false, so isLoadedFromUrl reflects the most recent of those two
 * calls.
 */
package com.drabetro.cloud.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view of a detail: it remembers whether its page came from a URL or from HTML data.
 */
public class CmsWebView extends WebView {
    /**
     * False until the first load, and false after a page is loaded from HTML data, as in
     * FiveNewsDetailTopView.setNewsDetail.
     */
    private boolean loadedFromUrl;

    public CmsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isLoadedFromUrl() {
        return loadedFromUrl;
    }

    @Override
    public void loadUrl(String url) {
        // The flag is set before the page starts loading, so it is already correct when any
        // callback from that load runs.
        loadedFromUrl = true;
        super.loadUrl(url);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        loadedFromUrl = false;
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }
}
