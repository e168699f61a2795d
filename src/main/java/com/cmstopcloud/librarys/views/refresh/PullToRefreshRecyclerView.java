/*
 * Supplies a RecyclerViewWithHeaderFooter as the scrolling view and derives the top and end from
 * its scroll state. The top is when it cannot scroll up. The end is when it cannot scroll down and
 * the adapter has more items than getHeaderCount().
 */
package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Pull to refresh around a RecyclerViewWithHeaderFooter, a vertical list unless the caller sets
 * another layout manager. With scroll load on, showing the last row loads more.
 */
public class PullToRefreshRecyclerView extends PullToRefreshBases<RecyclerViewWithHeaderFooter> {

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerViewWithHeaderFooter createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerViewWithHeaderFooter recyclerView = new RecyclerViewWithHeaderFooter(context);
        // Set here so the list works without setup; a caller may replace it through
        // getRefreshableView().
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // isScrollLoadEnabled is read at scroll time, so enabling it after construction still
        // applies.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // onScrolled fires on every scroll step and after layout changes; the loadingMore
                // flag absorbs the repeated calls.
                if (isScrollLoadEnabled() && isReadyForPullUp()) {
                    startLoadingMore();
                }
            }
        });
        return recyclerView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        return !getRefreshableView().canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullUp() {
        RecyclerView.Adapter adapter = getRefreshableView().getAdapter();
        // With no more items than getHeaderCount(), no load starts even when the view cannot
        // scroll down.
        return adapter != null && adapter.getItemCount() > getRefreshableView().getHeaderCount() && !getRefreshableView().canScrollVertically(1);
    }
}
