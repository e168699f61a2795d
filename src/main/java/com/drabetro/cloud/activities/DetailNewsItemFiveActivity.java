/*
 * Base screen for a news item's detail. initData reads the item and starts a clock, and initView
 * binds the bottom bar to the item. afterViewInit then calls the subclass's loadData, which is
 * expected to hand its result to showNewsDetail. A failed load retried from the loading view calls
 * loadData again. On destroy, items that carry a collection id post the whole seconds spent on the
 * screen.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.cnhubei.dangjian.R;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.study.entity.StudyTimeEBEntity;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.views.FiveNewsDetailTopView;
import com.drabetro.cloud.views.LoadingView;

import de.greenrobot.event.EventBus;

/**
 * A news detail: reads the item (extra "entity"), loads its detail with loadData() and shows it
 * under the header, with the bottom bar to comment, collect and share.
 */
public abstract class DetailNewsItemFiveActivity extends BaseActivity implements LoadingView.FailedClickListener {
    protected NewItem newsItem;
    protected LoadingView loadingView;
    protected FiveNewsDetailTopView detailHeader;
    protected FiveNewsDetailBottomView bottomView;
    /** The bottom bar's visibility once the detail has loaded; it is hidden until then. */
    protected int detailState = View.VISIBLE;
    /** When the detail opened, to time the reading. */
    private long openedAt;

    @Override
    protected int getLayoutId() {
        return R.layout.detail_news_item_five_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        newsItem = (NewItem) getIntent().getSerializableExtra("entity");
        // Measured with elapsedRealtime, so changes to the wall clock do not change the reading
        // time.
        openedAt = SystemClock.elapsedRealtime();
    }

    /** Leaving an item opened from my collections posts the seconds read, for its row there. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Integer division drops part seconds: 2500 ms gives 2, and 900 ms gives 0, which posts
        // nothing.
        int seconds = (int) ((SystemClock.elapsedRealtime() - openedAt) / 1000);
        if (newsItem != null && !TextUtils.isEmpty(newsItem.getCollectionid()) && seconds > 0) {
            EventBus.getDefault().post(new StudyTimeEBEntity(0, seconds, newsItem.position));
        }
    }

    @Override
    protected void initView() {
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(this);
        detailHeader = findView(R.id.detail_header);
        bottomView = findView(R.id.five_detail_news_bottom_view);
        // Uses newsItem, so initData must have run before this.
        bottomView.bindNewItem(newsItem, null);
    }

    @Override
    protected void afterViewInit() {
        loadData();
    }

    protected abstract void loadData();

    protected void showNewsDetail(NewsDetailEntity newsDetailEntity) {
        // Hides the loading state, then fills the bottom bar and the header with the same detail.
        loadingView.stopLoading();
        bottomView.setNewsDetail(newsDetailEntity);
        detailHeader.setNewsDetail(newsDetailEntity);
    }

    @Override
    public void onFailedClick() {
        // A retry runs the same loadData as the first load.
        loadData();
    }

    @Override
    public void onClick(View v) {
    }
}
