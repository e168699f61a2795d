/*
 * Shows the signed-in member's own topics through the topic square list machinery, and adds an
 * edit mode in which item taps toggle selection while a select-all icon and a delete button act on
 * the whole list. Selection is stored on each item, so getSelectedIds joins the selected content
 * ids with commas for the delete request. After a successful delete, edit mode is switched off,
 * the ChangeListener is told, and a refresh is forced. The member id read in initData is used both
 * to list and to delete.
 */
package com.drabetro.cloud.topicsquare.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.topicsquare.adapter.TopicSquareNewsAdapter;
import com.drabetro.cloud.topicsquare.entity.TopicSquareNewsItem;
import com.drabetro.cloud.topicsquare.entity.TopicSquareNewsListData;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cnhubei.dangjian.R;

import java.util.List;

/**
 * My topic fragment
 */
public class MyTopicFragment extends TopicSquareFragment {

    private TextView selectAllIcon;
    private View selectAllLayout;
    private String memberId;
    /**
     * Decides whether onItemClick toggles selection or opens the detail screen; cleared after a
     * successful delete.
     */
    private boolean editMode;
    /**
     * Mirrors the select-all icon; reset on pull-down refresh so the toggle and the cleared icon
     * agree.
     */
    private boolean allSelected;
    private ChangeListener listener;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A separate key keeps this list's saved refresh time apart from the main square's,
        // because afterViewInit and saveRefreshTime read and write under cacheKey.
        cacheKey = "my_topic_square_news_list";
        // Read once here and reused by requestList and deleteSelected, unlike the base, which
        // reads the account on every request.
        memberId = AccountUtils.getMemberId(currentActivity);
    }

    @Override
    protected void initView(View view) {
        // The base builds the list and adapter, then calls the empty initAskButton and initBanner
        // overrides below, so no ask listener or banner header is added.
        super.initView(view);
        selectAllLayout = findView(R.id.select_all_rl);
        selectAllIcon = (TextView) findView(R.id.select_all_icon);
        selectAllIcon.setOnClickListener(this);
        // Both clicks reach the onClick override below, which replaces the base handler entirely.
        findView(R.id.delete).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_all_icon:
                // On an empty list both actions are ignored, so allSelected is not flipped with
                // nothing to select.
                if (!isListEmpty()) {
                    allSelected = !allSelected;
                    updateSelectAll(allSelected);
                }
                break;
            case R.id.delete:
                if (!isListEmpty()) {
                    deleteSelected();
                }
                break;
        }
    }

    /**
     * Update the select all icon view and the selection of all items.
     */
    private void updateSelectAll(boolean isSelectAll) {
        if (isSelectAll) {
            BgTool.setTextColorAndIcon(currentActivity, selectAllIcon, R.string.text_icon_check);
            selectAllIcon.setBackgroundResource(R.drawable.shape_oval_d54544);
        } else {
            selectAllIcon.setText("");
            selectAllIcon.setBackgroundResource(R.drawable.shape_oval_e5e5e5);
        }
        // Selection lives on each item, so every row needs a full redraw.
        for (TopicSquareNewsItem item : adapter.getList()) {
            item.setSelected(isSelectAll);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Delete the selected topics.
     */
    private void deleteSelected() {
        String deleteTopicIds = getSelectedIds();
        // getSelectedIds gives null for an empty list and "" when nothing is selected; both skip
        // the dialog and the request.
        if (!TextUtils.isEmpty(deleteTopicIds)) {
            final ProgressDialog dialog = new ProgressDialog(currentActivity);
            dialog.show();
            // The String response is not read; only success or failure matters.
            CTMediaCloudRequest.getInstance().deleteMyTopic(memberId, deleteTopicIds, String.class, new CmsSubscriber<String>(currentActivity) {
                @Override
                public void onSuccess(String response) {
                    dialog.dismiss();
                    ToastUtils.show(currentActivity, getString(R.string.delete_success));
                    editMode = false;
                    // Hides the select-all bar and takes the adapter out of edit mode.
                    setEditMode(editMode);
                    if (listener != null) {
                        listener.onDeleteComplete();
                    }
                    // Passing true refreshes whatever the last refresh time, so deleted topics
                    // drop off the list.
                    refreshIfStale(true);
                }

                @Override
                public void onFailure(String errStr) {
                    // Edit mode and the selection are left as they were, so the user can retry.
                    dialog.dismiss();
                    ToastUtils.show(currentActivity, errStr);
                }
            });
        }
    }

    /**
     * Get the selected IDs, separated by commas.
     */
    private String getSelectedIds() {
        if (isListEmpty()) {
            return null;
        }
        List<TopicSquareNewsItem> list = adapter.getList();
        // Example: items with ids 5 (selected), 7 and 9 (selected) give "5,9"; the first id is
        // written without a comma.
        String deleteTopicIds = "";
        for (TopicSquareNewsItem item : list) {
            if (item.isSelected()) {
                if (TextUtils.isEmpty(deleteTopicIds)) {
                    deleteTopicIds = item.getContentid();
                } else {
                    deleteTopicIds = deleteTopicIds + "," + item.getContentid();
                }
            }
        }
        return deleteTopicIds;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_topic_square_fragment;
    }

    @Override
    protected TopicSquareNewsAdapter createAdapter() {
        return new TopicSquareNewsAdapter(currentActivity, true);
    }

    @Override
    protected void requestList(CmsSubscriber subscriber) {
        // Same paging as the base, but scoped to the stored member id.
        CTMediaCloudRequest.getInstance().myTopicSquareNewsList(memberId,
                page, pageSize, TopicSquareNewsListData.class, subscriber);
    }

    @Override
    protected void onListLoaded() {
        // The base calls this only after a response that is not empty.
        if (listener != null) {
            listener.onLoadComplete();
        }
    }

    @Override
    public void onItemClick(int position, View contentView) {
        // A tap flips only that item and redraws one row; allSelected and the select-all icon are
        // not updated.
        if (editMode) {
            TopicSquareNewsItem item = adapter.getItem(position);
            item.setSelected(!item.isSelected());
            adapter.notifyItemChanged(position);
        } else {
            super.onItemClick(position, contentView);
        }
    }

    public void setEditMode(boolean isEdit) {
        editMode = isEdit;
        // On an empty list the flag is still stored, but the bar and the adapter are left
        // unchanged.
        if (!isListEmpty()) {
            selectAllLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
            adapter.setEditMode(isEdit);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases refreshView) {
        // Cleared before the base resets the page and reloads.
        allSelected = false;
        updateSelectAll(false);
        super.onPullDownToRefresh(refreshView);
    }

    public void setAllSelected(boolean isSelectAll) {
        allSelected = isSelectAll;
        updateSelectAll(isSelectAll);
    }

    private boolean isListEmpty() {
        // A null adapter covers calls made before initView.
        return adapter == null || adapter.getList() == null || adapter.getList().size() == 0;
    }

    /**
     * MyTopicFragment doesn't need the ask button and banner, so just override the method to not do anything.
     */
    @Override
    protected void initAskButton() {

    }

    /**
     * Empty, so bannerView stays null and no header is added to the list.
     */
    @Override
    protected void initBanner() {

    }

    /**
     * Set the listener to listen the data change.
     */
    public void setChangeListener(ChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Interface to callback when delete or load completes.
     */
    public interface ChangeListener {
        /**
         * Called after a successful delete, before the forced refresh.
         */
        void onDeleteComplete();

        /**
         * Called after each loaded page that is not empty.
         */
        void onLoadComplete();
    }
}
