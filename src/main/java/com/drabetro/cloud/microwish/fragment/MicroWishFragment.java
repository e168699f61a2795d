/*
 * Shows a paged, pull-to-refresh list of wishes, with a loading view for the first-load, empty and
 * failed states. initData picks the preference key for the refresh time, initView wires the views
 * and adapter, and afterViewInit restores the saved time and starts a pull refresh that calls
 * loadData. Each response goes through a CmsSubscriber that updates the adapter, the has-more flag
 * and the page counter, and onRequestFinished ends the refresh and saves the time. Subclasses
 * change the request, adapter, key, header and click handling through the protected hooks.
 */
package com.drabetro.cloud.microwish.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.helper.ReportHelper;
import com.drabetro.cloud.microwish.activity.ClaimWishActivity;
import com.drabetro.cloud.microwish.activity.MicroWishDetailActivity;
import com.drabetro.cloud.microwish.activity.MicroWishEditActivity;
import com.drabetro.cloud.microwish.activity.MyWishActivity;
import com.drabetro.cloud.microwish.adapter.MicroWishListAdapter;
import com.drabetro.cloud.microwish.entity.MicroWishItemEntity;
import com.drabetro.cloud.microwish.utils.WishMenuDialog;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cnhubei.dangjian.R;


public class MicroWishFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter>, BaseRecyclerViewAdapter.OnItemClickListener {

    protected PullToRefreshRecyclerView refreshView;
    protected RecyclerViewWithHeaderFooter recyclerView;
    protected MicroWishListAdapter adapter;
    /**
     * Set only by reloadData and cleared in onRequestFinished, so repeated reloadData calls during
     * a request start nothing more.
     */
    protected boolean refreshing;
    protected String refreshTimeKey;
    protected LoadingView loadingView;
    /**
     * Seconds since the epoch; 0 means no known refresh, which reloadData treats as stale.
     */
    protected long lastRefreshTime = 0;
    /**
     * Next page to request, from 1; reset to 1 on pull-down and retry, and advanced only after a
     * response with a non-null entity.
     */
    protected int page = 1;
    protected int pageSize = 15;
    /**
     * Sent as the category of the base request; nothing in this class sets it.
     */
    protected String categoryId = null;

    @Override
    protected int getLayoutId() {
        return R.layout.micro_wish_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        refreshTimeKey = "micro_wish_refresh_time";
    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                // Clearing the time and page makes the retry load page 1 as a fresh list.
                lastRefreshTime = 0;
                loadingView.startLoading();
                page = 1;
                loadData();
            }
        });
        refreshView = (PullToRefreshRecyclerView) findView(R.id.pull_to_recyclerview);
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(this);
        // Hook where ClaimWishFragment and MyWishFragment hide the ask entry.
        setupAskView();
        recyclerView = (RecyclerViewWithHeaderFooter) refreshView.getRefreshableView();
        adapter = createAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Hook for subclasses; the base list uses the one-argument adapter constructor.
     */
    protected MicroWishListAdapter createAdapter() {
        return new MicroWishListAdapter(currentActivity);
    }

    protected void setupAskView() {
        // Both header views send clicks to this fragment's onClick, which routes by view id.
        findView(R.id.ask_questions_rl).setOnClickListener(this);
        findView(R.id.wish_menu).setOnClickListener(this);
        TextView ask_question_icon = (TextView) findView(R.id.ask_question_icon);
        BgTool.setTextColorAndIcon(currentActivity, ask_question_icon, R.string.text_icon_send_topic);
    }

    @Override
    protected void afterViewInit() {
        // Stored in seconds, so it is multiplied by 1000 for the label, matching the milliseconds
        // saveRefreshTime formats.
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(refreshTimeKey, 0);
        if (refreshView != null) {
            String text = TimerUtils.formatFreshDateTime(lastRefreshTime
                    * 1000);
            refreshView.setLastUpdatedLabel(text);
        }
        // The loading view stays up until the first response replaces it; the refresh that follows
        // leads to onPullDownToRefresh.
        loadingView.startLoading();
        refreshView.doPullRefreshing(true, 50L);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        // Pull-down always restarts at page 1, so the response replaces the list.
        page = 1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        // Keeps page, already advanced after the last success, so the next page is fetched.
        loadData();
    }

    protected void loadData() {
        CmsSubscriber<MicroWishItemEntity> subscriber = new CmsSubscriber<MicroWishItemEntity>(currentActivity) {
            @Override
            public void onSuccess(MicroWishItemEntity response) {
                onEntityLoaded(response);
            }

            public void onEntityLoaded(MicroWishItemEntity entity) {
                // Ends the refresh indicators and saves the time on every response, empty or not.
                onRequestFinished();
                // The empty state shows only for page 1, and it clears what was listed. On a later
                // page, what is already listed stays in place, and one with no entity is taken as a
                // failed load.
                if ((entity == null || entity.getList() == null || entity.getList().size() == 0) && page == 1) {
                    adapter.clear();
                    refreshView.setHasMoreData(false);
                    loadingView.loadEmpty();
                    return;
                }
                if (entity == null) {
                    return;
                }
                loadingView.stopLoading();
                // Page 1 replaces the list, so a pull-down does not duplicate rows.
                if (page == 1) {
                    adapter.clear();

                }
                adapter.appendToList(entity.getList());
                refreshView.setHasMoreData(entity.isNextpage());
                // E.g. page 2 with 15 items and nextpage true: the items are appended, more data
                // stays enabled, and page becomes 3. A later page with an empty list still
                // advances page.
                page++;
            }

            @Override
            public void onFailure(String err) {
                onRequestFinished();
                if (page == 1) {
                    loadingView.loadFailed();
                }
            }
        };
        requestData(subscriber);

    }

    /**
     * Base request filters by categoryId; page is read when the call is made.
     */
    protected void requestData(CmsSubscriber subscriber) {
        CTMediaCloudRequest.getInstance().requestMicroWishList(categoryId, page, pageSize, MicroWishItemEntity.class, subscriber);
    }

    // Refreshes only when the last refresh is older than five minutes or never happened
    @Override
    public void reloadData() {
        if (refreshView != null && !refreshing) {
            // Seconds, to match lastRefreshTime: a refresh saved 200 seconds ago is skipped, one
            // saved 301 seconds ago runs again.
            long currentTime = System.currentTimeMillis() / 1000;
            if ((currentTime - lastRefreshTime > 300 || lastRefreshTime == 0)) {
                refreshing = true;
                refreshView.doPullRefreshing(true, 50);
            }
        }
    }

    /**
     * Closes both the pull-down and the pull-up indicator, since either may have started the
     * request, and records the finish as the new refresh time.
     */
    protected void onRequestFinished() {
        refreshing = false;
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
        saveRefreshTime();
    }

    protected void saveRefreshTime() {
        String text = TimerUtils.formatFreshDateTime(System
                .currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000;
        // Saved under refreshTimeKey so afterViewInit can restore the label when the fragment is
        // built again.
        XmlUtils.getInstance(currentActivity).saveKey(refreshTimeKey, lastRefreshTime);
        refreshView.setLastUpdatedLabel(text);
    }

    @Override
    public void onItemClick(int position,View view) {
        BrokeItem brokeItem = adapter.getItem(position);
        // Without a network nothing opens and only a toast shows; with one the row is marked read
        // by its reportid and the whole item is passed to the detail screen.
        if (AppUtil.isNetworkAvailable(currentActivity)) {
            ReportHelper.markAsRead(currentActivity, view, brokeItem.getReportid());
            Intent intent = new Intent(currentActivity, MicroWishDetailActivity.class);
            // putExtra with an object needs BrokeItem to be Serializable or Parcelable.
            intent.putExtra("entity", brokeItem);
            currentActivity.startActivity(intent);
            AnimationUtil.setActivityAnimation(currentActivity, 0);
        } else {
            ToastUtils.show(currentActivity, currentActivity.getString(R.string.nonet));
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the two header views bound in setupAskView; other ids do nothing.
        switch (v.getId()) {
            case R.id.ask_questions_rl:
                Intent intent = new Intent(currentActivity, MicroWishEditActivity.class);
                startActivity(intent);
                break;
            case R.id.wish_menu:
                // The menu opens my wishes (0) or my claimed wishes (1).
                WishMenuDialog.show(currentActivity, v, new WishMenuDialog.OnMenuItemClickListener() {
                    @Override
                    public void onItemSelected(int position) {
                        startActivity(new Intent(currentActivity, position == 0 ? MyWishActivity.class : ClaimWishActivity.class));
                    }
                });
                break;
        }
    }
}
