/*
 * Shows a paged, pull-to-refresh list of the member's notifications with an edit mode for
 * selecting and deleting items. Subclasses adjust it by overriding the title, cache key, list and
 * delete requests and id extraction. Views are built in initView, and afterViewInit restores the
 * refresh time saved under cacheKey and starts a refresh. A pull-down resets to page 1 and clears
 * the selection, and loadData sends each result through one subscriber that either replaces or
 * appends to the adapter's list. Deletion gathers the selected ids, calls requestDelete, then
 * toggles edit mode and reloads.
 */
package com.drabetro.cloud.mine.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.helper.ReportHelper;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.topicsquare.adapter.TopicSquareNewsAdapter;
import com.drabetro.cloud.topicsquare.entity.TopicSquareNewsItem;
import com.drabetro.cloud.topicsquare.entity.TopicSquareNewsListData;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cnhubei.dangjian.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class MyNotificationActivity extends BaseActivity implements LoadingView.FailedClickListener, PullToRefreshBases.OnRefreshListener, BaseRecyclerViewAdapter.OnItemClickListener {

    protected LoadingView loadingView;
    protected PullToRefreshRecyclerView refreshView;
    protected RecyclerViewWithHeaderFooter recyclerView;
    protected TopicSquareNewsAdapter adapter;
    protected TitleView titleView;

    /**
     * In seconds, since it is compared with lastRefreshTime, which holds epoch seconds; 300 makes
     * a list older than five minutes stale.
     */
    private int CACHE_TIME = 5 * 60;
    /**
     * Epoch seconds of the last successful load; 0 means never loaded, or reset after a failure.
     */
    protected long lastRefreshTime = 0;
    /**
     * Next page to request; while it is 1 the next non-empty result replaces the list instead of
     * appending to it.
     */
    protected int pageNo = 1;
    protected int pageSize = 20;
    protected boolean editMode;
    protected boolean allSelected;
    protected String memberId;
    protected TextView editButton;
    protected View selectAllLayout;
    protected TextView selectAllIcon;
    /**
     * Comma-joined ids captured by deleteSelected and read by requestDelete.
     */
    protected String selectedIds;
    /**
     * Preferences key for lastRefreshTime; subclasses replace it after calling super.initData.
     */
    protected String cacheKey;

    @Override
    protected int getLayoutId() {
        return R.layout.my_notification_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        cacheKey = "my_notification_news_list";
        memberId = AccountUtils.getMemberId(this);
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setTitle(getTitleRes());
        titleView.setRightTextView(R.string.contribution_edit);
        editButton = (TextView) findViewById(R.id.title_right);
        // Stays hidden until a load returns at least one item, so edit mode can't be entered on an
        // empty list.
        editButton.setVisibility(View.INVISIBLE);
        editButton.setOnClickListener(this);
        selectAllLayout = findView(R.id.select_all_rl);
        selectAllIcon = (TextView) findView(R.id.select_all_icon);
        selectAllIcon.setOnClickListener(this);
        findView(R.id.delete).setOnClickListener(this);

        // loading 事件
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setFailedClickListener(this);
        refreshView = (PullToRefreshRecyclerView) findView(R.id.newslistview);
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(this);
        recyclerView = (RecyclerViewWithHeaderFooter) refreshView.getRefreshableView();
        adapter = new TopicSquareNewsAdapter(this, true);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    protected int getTitleRes() {
        return R.string.my_notice;
    }

    @Override
    protected void afterViewInit() {
        // The stored value is in seconds, hence the multiplication by 1000 before it is formatted
        // as a date.
        lastRefreshTime = XmlUtils.getInstance(this).getKeyLongValue(cacheKey, 0L);
        if (refreshView != null) {
            final String text = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            refreshView.setLastUpdatedLabel(text);
        }
        refreshIfNeeded(true);
    }

    protected void loadData() {
        Subscriber<TopicSquareNewsListData> subscribe = new CmsSubscriber<TopicSquareNewsListData>(this) {
            @Override
            public void onSuccess(TopicSquareNewsListData entity) {
                applyListResult(entity);
            }

            // A null or empty result on page 1 shows the empty state and hides the edit button; on
            // later pages it changes nothing and leaves pageNo as it was. A non-empty result
            // clears the adapter only on page 1, then appends and advances pageNo, so page 1 with
            // 20 items followed by page 2 with 20 leaves 40 items and pageNo 3.
            public void applyListResult(TopicSquareNewsListData result) {
                // The refresh time is saved here even when the result turns out to be empty.
                finishRefresh(true);
                if (result == null || result.getList() == null || result.getList().size() == 0) {
                    if (pageNo == 1) {
                        loadingView.showEmpty();
                        editButton.setVisibility(View.INVISIBLE);
                    }
                } else {
                    editButton.setVisibility(View.VISIBLE);
                    loadingView.showContent();
                    if (pageNo == 1) {
                        adapter.clear();
                    }
                    adapter.appendToList(result.getList());
                    pageNo++;
                    refreshView.setHasMoreData(result.isNextpage());
                }
            }

            @Override
            public void onFailure(String error) {
                finishRefresh(false);
                // A failure on a later page keeps the rows already shown and only ends the loading
                // indicator.
                if (pageNo == 1) {
                    loadingView.showFailed();
                }
            }
        };
        requestList(subscribe);
    }

    protected void requestList(Subscriber<TopicSquareNewsListData> subscribe) {
        CTMediaCloudRequest.getInstance().myNotificationListData(memberId, pageNo, pageSize, TopicSquareNewsListData.class, subscribe);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right:
                // Entering or leaving edit mode always resets select-all, which also clears every
                // item's selection.
                editMode = !editMode;
                editButton.setText(editMode ? R.string.subscribe_over : R.string.contribution_edit);
                selectAllLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
                adapter.setEditMode(editMode);
                allSelected = false;
                updateSelectionUi();
                break;
            case R.id.select_all_icon:
                allSelected = !allSelected;
                updateSelectionUi();
                break;
            case R.id.delete:
                deleteSelected();
                break;
        }
    }

    protected void updateSelectionUi() {
        // Select-all writes the same state to every loaded item, so it also overrides single picks
        // made by tapping rows.
        if (allSelected) {
            BgTool.setTextColorAndIcon(this, selectAllIcon, R.string.text_icon_check);
            selectAllIcon.setBackgroundResource(R.drawable.shape_oval_d54544);
        } else {
            selectAllIcon.setText("");
            selectAllIcon.setBackgroundResource(R.drawable.shape_oval_e5e5e5);
        }
        List<TopicSquareNewsItem> newsItems = adapter.getList();
        for (TopicSquareNewsItem item : newsItems) {
            item.setSelected(allSelected);
        }
        adapter.notifyDataSetChanged();
    }

    protected void deleteSelected() {
        selectedIds = getSelectedIds();
        // Nothing is sent when no item is selected, since getSelectedIds then returns null.
        if (!TextUtils.isEmpty(selectedIds)) {
            final ProgressDialog dialog = new ProgressDialog(activity);
            dialog.show();
            Subscriber<String> subscribe = new CmsSubscriber<String>(this) {
                @Override
                public void onSuccess(String entity) {
                    onDeleteSuccess(entity);
                }

                public void onDeleteSuccess(String result) {
                    dialog.dismiss();
                    ToastUtils.show(MyNotificationActivity.this.activity, R.string.delete_success);
                    // Reuses the title button's handler to toggle edit mode and reset the
                    // selection, then forces a reload.
                    MyNotificationActivity.this.onClick(editButton);
                    refreshIfNeeded(true);
                }

                @Override
                public void onFailure(String error) {
                    dialog.dismiss();
                    ToastUtils.show(MyNotificationActivity.this.activity, R.string.delete_fail);
                }
            };
            requestDelete(subscribe);
        }
    }

    protected void requestDelete(Subscriber<String> subscribe) {
        CTMediaCloudRequest.getInstance().deleteMyNotification(memberId, selectedIds, String.class, subscribe);
    }

    protected String getSelectedIds() {
        // Joins message ids of selected items in list order, e.g. items with ids a and b give
        // "a,b"; stays null when none is selected.
        String ids = null;
        List<TopicSquareNewsItem> newsItems = adapter.getList();
        for (TopicSquareNewsItem item : newsItems) {
            if (item.isSelected()) {
                if (TextUtils.isEmpty(ids)) {
                    ids = item.getMsgid();
                } else {
                    ids += "," + item.getMsgid();
                }
            }
        }
        return ids;
    }

    @Override
    public void onFailedClick() {
        // Resets the saved time and leaves the failure view before forcing a new refresh.
        lastRefreshTime = 0;
        loadingView.showContent();
        refreshIfNeeded(true);
    }

    protected void refreshIfNeeded(boolean refreshImmediately) {
        if (refreshView == null) {
            return;
        }
        long currentTime = System.currentTimeMillis() / 1000;
        // The age check only matters when refreshImmediately is false, and every call in this
        // class passes true; otherwise a refresh starts after 300 seconds or when no time is
        // stored.
        if (currentTime - lastRefreshTime > CACHE_TIME || lastRefreshTime == 0 || refreshImmediately) {
            refreshView.doPullRefreshing(true, 50);
        }
    }

    @Override
    public void onItemClick(int position, View view) {
        TopicSquareNewsItem item = adapter.getItem(position);
        // In edit mode a tap toggles only this item's selection and redraws its row. Otherwise the
        // click is reported and the item opens in the detail screen as a one-item list, with its
        // adapter position stored on it.
        if (editMode) {
            item.setSelected(!item.isSelected());
            adapter.notifyItemChanged(position);
        } else {
            ReportHelper.reportItemClick(this, view, item);
            List<NewItem> newsItems = new ArrayList<>();
            item.position = position;
            newsItems.add(item);
            ActivityUtils.startNewsDetailActivity(this, 0, newsItems);
        }
    }

    protected void finishRefresh(boolean isLoadSucceed) {
        // Both indicators are completed because either a pull-down or a scroll load may have
        // started this request; only a successful load updates the saved time.
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
        if (isLoadSucceed) {
            saveRefreshTime();
        }
    }

    protected void saveRefreshTime() {
        // The label is formatted from milliseconds, while the stored value is cut to seconds to
        // match CACHE_TIME.
        String text = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(this).saveKey(cacheKey, lastRefreshTime);
        refreshView.setLastUpdatedLabel(text);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases refreshView) {
        // Back to page 1 so the next result replaces the list; the selection is cleared before the
        // items it refers to are dropped.
        pageNo = 1;
        allSelected = false;
        updateSelectionUi();
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases refreshView) {
        // pageNo already points past the last page loaded, so this fetches the next one.
        loadData();
    }
}
