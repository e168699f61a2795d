/*
 * Bottom bar of an old-style detail screen. It finds the page's web view by searching its own view
 * tree, and keeps a collected flag that belongs to this view only.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cnhubei.dangjian.R;
import com.drabetro.cloud.webview.CmsWebView;

/**
 * The bar of an old-style detail: the collected state of the page whose web view it sits under.
 */
public class OldNewsDetailBottomView extends LinearLayout {
    /**
     * Starts false and changes only through toggleCollect; nothing here saves it or reads it from
     * the server.
     */
    private boolean collected;

    public OldNewsDetailBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The page's web view, or null. */
    public CmsWebView getWebView() {
        // Searches from the root of the hierarchy this bar is attached to, so the web view can sit
        // anywhere in the same window. Before the bar is attached, the root is the bar itself, and
        // the search finds nothing.
        return (CmsWebView) getRootView().findViewById(R.id.news_detail_webview);
    }

    public boolean isCollected() {
        return collected;
    }

    public void toggleCollect() {
        // Flips the local flag only; callers must send any server request themselves.
        collected = !collected;
    }
}
