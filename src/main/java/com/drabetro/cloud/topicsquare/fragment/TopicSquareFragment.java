/*
 * Shows a paged, pull-to-refresh list of topic square items with a banner header and an ask
 * button. initView wires the list, the adapter and the hooks; afterViewInit restores the refresh
 * time saved under cacheKey and forces a first refresh. A pull-down resets page to 1 before
 * calling loadData, while a scroll load calls it with the current page. The shared subscriber
 * clears the adapter on page 1, appends each page, and advances page only when the server reports
 * more. Subclasses change the layout, adapter, request, cache key, ask button and banner through
 * the protected hooks.
 */
package com.drabetro.cloud.topicsquare.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.listener.SingleTouchListener;
import com.drabetro.cloud.topicsquare.activity.TopicDetailActivity;
import com.drabetro.cloud.topicsquare.activity.TopicSquareEditActivity;
import com.drabetro.cloud.topicsquare.adapter.TopicSquareNewsAdapter;
import com.drabetro.cloud.topicsquare.entity.TopicSquareNewsListData;
import com.drabetro.cloud.topicsquare.view.TopicSquareBannerView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cnhubei.dangjian.R;

import java.io.Serializable;

/**
 * Topic square for list
 */
public class TopicSquareFragment extends BaseFragment implements SingleTouchListener,
        LoadingView.FailedClickListener, PullToRefreshBases.OnRefreshListener, BaseRecyclerViewAdapter.OnItemClickListener {

    protected PullToRefreshRecyclerView pullToRefreshView;
    protected RecyclerViewWithHeaderFooter recyclerView;
    protected LoadingView loadingView;
    protected TopicSquareNewsAdapter adapter;
    /**
     * Storage key for the refresh time; must be set in initData before afterViewInit reads it.
     */
    protected String cacheKey;
    /**
     * One-based number of the next page to request.
     */
    protected int page = 1;
    protected int pageSize = 20;
    /**
     * Seconds since the epoch; 0 means no refresh has been recorded.
     */
    protected long lastRefreshTime = 0;
    protected TopicSquareBannerView bannerView = null;
    /**
     * Taken from the page 1 banner; onSingleTouch opens it only when it is not empty.
     */
    private String bannerJumpUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.topic_square_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        cacheKey = "topic_square_news_list";
    }

    @Override
    protected void initView(View view) {
        pullToRefreshView = (PullToRefreshRecyclerView) findView(R.id.newslistview);
        // Pull-up loading is off; more pages are loaded by scrolling instead.
        pullToRefreshView.setPullLoadEnabled(false);
        pullToRefreshView.setScrollLoadEnabled(true);
        pullToRefreshView.setOnRefreshListener(this);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(this);
        recyclerView = (RecyclerViewWithHeaderFooter) pullToRefreshView.getRefreshableView();
        // The createAdapter hook lets a subclass pick its adapter before the click listener is
        // attached.
        adapter = createAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // Both hooks run after recyclerView exists, because initBanner adds a header to it.
        initAskButton();
        initBanner();
    }

    protected TopicSquareNewsAdapter createAdapter() {
        return new TopicSquareNewsAdapter(currentActivity);
    }

    protected void initBanner() {
        bannerView = new TopicSquareBannerView(currentActivity);
        bannerView.setSingleTouchListener(this);
        LinearLayout slideParentView = new LinearLayout(currentActivity);
        slideParentView.addView(bannerView);
        recyclerView.addHeaderView(slideParentView);
    }

    protected void initAskButton() {
        findView(R.id.ask_questions_rl).setOnClickListener(this);
        TextView ask_question_icon = (TextView) findView(R.id.ask_question_icon);
        BgTool.setTextColorAndIcon(currentActivity, ask_question_icon, R.string.text_icon_send_topic);
    }

    @Override
    protected void afterViewInit() {
        // The stored value is in seconds; a missing key yields 0.
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(cacheKey, 0l);
        if (pullToRefreshView != null) {
            // Seconds are scaled to milliseconds for the formatter, e.g. 1700000000 becomes
            // 1700000000000.
            String text = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            pullToRefreshView.setLastUpdatedLabel(text);
        }
        // The first showing always refreshes, whatever the stored age.
        refreshIfStale(true);
    }

    protected void loadData() {
        CmsSubscriber<TopicSquareNewsListData> subscriber = new CmsSubscriber<TopicSquareNewsListData>(currentActivity) {
            @Override
            public void onSuccess(TopicSquareNewsListData response) {
                handleListResult(response);
            }

            public void handleListResult(TopicSquareNewsListData response) {
                // Runs before the empty check, so even an empty reply records a new refresh time.
                finishRefresh(true);
                // A reply counts as empty only when the banner is missing or has no image and the
                // list is also empty; a banner with an image and no items still counts as data.
                if (response == null || ((response.getBanner() == null || TextUtils.isEmpty(response.getBanner().getImgurl()))
                        && (response.getList() == null || response.getList().size() == 0))) {
                    // An empty later page just stops, leaving the loaded items and the more-data
                    // flag untouched.
                    if (page == 1) {
                        loadingView.showNoData();
                    }
                    return;
                }
                loadingView.showSuccess();
                onListLoaded();
                // Page 1 replaces the banner and the list contents; later pages only append.
                if (page == 1) {
                    bannerJumpUrl = response.getBanner() == null ? null : response.getBanner().getJumpurl();
                    if (response.getBanner() != null) {
                        bannerView.setImageUrl(response.getBanner().getImgurl());
                    }
                    adapter.clear();
                }
                adapter.appendToList(response.getList());
                // page advances only when the server reports another page, so the next scroll load
                // asks for that page; with none, scrolling loads no more.
                if (response.isNextpage()) {
                    page++;
                }
                // Tells the view whether scroll loading may continue.
                pullToRefreshView.setHasMoreData(response.isNextpage());
            }

            @Override
            public void onFailure(String errStr) {
                // The refresh time is not saved on failure, and a failed later page leaves the
                // loaded items shown.
                finishRefresh(false);
                if (page == 1) {
                    loadingView.showFailed();
                }
            }
        };
        requestList(subscriber);
    }

    protected void onListLoaded() {

    }

    protected void requestList(CmsSubscriber subscriber) {
        // The default request reads the current member id each time it is made.
        CTMediaCloudRequest.getInstance().topicSquareNewsList(AccountUtils.getMemberId(currentActivity),
                page, pageSize, TopicSquareNewsListData.class, subscriber);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ask_questions_rl:
                Intent intent = new Intent(currentActivity, TopicSquareEditActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases refreshView) {
        // Resetting page first makes the reply clear the adapter instead of appending.
        page = 1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases refreshView) {
        // Uses the page number already advanced by the last successful load.
        loadData();
    }

    @Override
    public void onFailedClick() {
        // Zeroing the time marks the list as never refreshed; the call below forces a refresh
        // anyway.
        lastRefreshTime = 0l;
        loadingView.showSuccess();
        refreshIfStale(true);
    }

    @Override
    public void reloadData() {
        // Not forced: refreshes only when the list is stale or was never refreshed.
        refreshIfStale(false);
    }

    protected void refreshIfStale(boolean refreshImmediately) {
        // Stale means more than 300 seconds old, e.g. saved at 1000 and now 1301 gives 301 and
        // refreshes, while 1300 does not; nothing happens before initView.
        if (pullToRefreshView != null
                && (System.currentTimeMillis() / 1000 - lastRefreshTime > 60 * 5
                || lastRefreshTime == 0 || refreshImmediately)) {
            pullToRefreshView.doPullRefreshing(true, 50l);
        }
    }

    @Override
    public void onSingleTouch(int position) {
        // The tapped position is ignored; only the page 1 banner url is used.
        if (!TextUtils.isEmpty(bannerJumpUrl)) {
            Intent intent = new Intent(currentActivity, LinkActivity.class);
            intent.putExtra("url", bannerJumpUrl);
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(int position, View contentView) {
        Intent intent = new Intent(currentActivity, TopicDetailActivity.class);
        // The item is cast to Serializable so it can travel as an intent extra.
        intent.putExtra("entity", (Serializable) adapter.getItem(position));
        startActivity(intent);
    }

    protected void finishRefresh(boolean isSetTime) {
        // Both directions are completed because either kind of load may have been running.
        pullToRefreshView.onPullDownRefreshComplete();
        pullToRefreshView.onPullUpRefreshComplete();
        if (isSetTime) {
            saveRefreshTime();
        }
    }

    protected void saveRefreshTime() {
        String text = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Stored in seconds to match refreshIfStale, while the label above uses milliseconds.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(cacheKey, lastRefreshTime);
        pullToRefreshView.setLastUpdatedLabel(text);
    }
}
