/*
 * Shows the top of a news detail screen: a title bar with a "more" button, the title, the publish
 * time, and the body rendered as HTML in a CmsWebView. The layout is inflated first, and the child
 * views are looked up from it; the text zoom is then applied from the saved font-size index.
 * Callers may call setNewsItem early to show only a title. They then call setNewsDetail, which
 * keeps the entity so that later code can read it back. Call updateFontSize again whenever the
 * saved font size changes, because the view does not watch the preference.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cnhubei.dangjian.R;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.common.ShareDialogs;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.webview.CmsWebView;

/**
 * The head of a news detail: the title bar with its "more" button, the title, the time, and the
 * body in a web view at the font size kept by SharePreferenceHelper.
 */
public class FiveNewsDetailTopView extends LinearLayout implements View.OnClickListener {
    /** The web view's text zoom of each font size: small, middle, big, huge. */
    private static final int[] TEXT_ZOOMS = {85, 100, 120, 140};
    /**
     * Filled from the inflated layout, so the layout must contain detail_title, detail_time and
     * news_detail_webview; a missing id leaves a field null.
     */
    private final TextView titleView;
    private final TextView timeView;
    private final CmsWebView webView;
    /**
     * Null until setNewsDetail runs, so getNewsDetailEntity returns null before the detail has
     * loaded.
     */
    private NewsDetailEntity newsDetailEntity;

    public FiveNewsDetailTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflation must come before the findViewById calls below, because the children only exist
        // once they are attached to this view.
        LayoutInflater.from(context).inflate(R.layout.five_news_detail_top_view, this, true);
        TitleView titleBar = (TitleView) findViewById(R.id.title_view);
        titleBar.setRightTextView(R.string.more);
        // Only the right-hand text gets this listener, so every call to onClick here means the
        // "more" button was tapped.
        titleBar.findViewById(R.id.title_right).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.detail_title);
        timeView = (TextView) findViewById(R.id.detail_time);
        webView = (CmsWebView) findViewById(R.id.news_detail_webview);
        // Runs last because it needs webView to be assigned.
        updateFontSize();
    }

    /**
     * Sets only the title, so the list item's title can show before the full detail arrives; the
     * time and body stay as they were.
     */
    public void setNewsItem(NewItem item) {
        titleView.setText(item.getTitle());
    }

    /** Shows the detail: its title and time, and its body in the web view. */
    public void setNewsDetail(NewsDetailEntity entity) {
        newsDetailEntity = entity;
        titleView.setText(entity.getTitle());
        timeView.setText(entity.getPublished());
        // A null body becomes an empty page rather than the text "null". The entity's URL is the
        // base, so relative links and images in the body resolve against it. Going through
        // loadDataWithBaseURL also marks the CmsWebView as not loaded from a URL.
        webView.loadDataWithBaseURL(entity.getUrl(), "<html><body>" + (entity.getContent() == null ? "" : entity.getContent())
                + "</body></html>", "text/html", "utf-8", null);
    }

    public NewsDetailEntity getNewsDetailEntity() {
        return newsDetailEntity;
    }

    public CmsWebView getWebView() {
        return webView;
    }

    public void updateFontSize() {
        // The saved value is used as an index into TEXT_ZOOMS, so it must be between 0 and 3. For
        // example, index 2 gives a zoom of 120, and body text draws at 120 percent.
        webView.getSettings().setTextZoom(TEXT_ZOOMS[SharePreferenceHelper.getNewsDetailFontSize(getContext())]);
    }

    @Override
    public void onClick(View v) {
        // Passes this view itself to the dialog, together with the context.
        ShareDialogs.showMoreDialog(getContext(), this);
    }
}
