/*
 * A vertical LinearLayout stacks a hidden header label, the subclass's scrolling view and a hidden
 * footer label. onInterceptTouchEvent claims a vertical drag only when the inner view is at its
 * top, or at its end with pull load on, and onTouchEvent then stretches the header and decides
 * what to do on release. The refreshing and loadingMore flags allow one request at a time and stay
 * set until the owner calls the matching complete method. The footer reflects loadingMore and
 * hasMoreData.
 */
package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cnhubei.dangjian.R;

/**
 * Holds a scrolling view between a header and a footer. Pulling down at the top past the header's
 * height refreshes; reaching the end loads more, by scrolling (scroll load) or by pulling up (pull
 * load). The listener is told, and answers with onPullDown/UpRefreshComplete.
 */
public abstract class PullToRefreshBases<T extends View> extends LinearLayout {
    private final T refreshableView;
    private final TextView headerView;
    private final TextView footerView;
    /**
     * Minimum finger travel in pixels before a move counts as a drag.
     */
    private final int touchSlop;
    /**
     * 60 dp in pixels. At density 2 it is 120 px, and since the header follows half the finger
     * travel, the finger must move more than 240 px.
     */
    private final int triggerDistance;
    private OnRefreshListener<T> refreshListener;
    private boolean pullLoadEnabled;
    private boolean scrollLoadEnabled;
    /**
     * When false, startLoadingMore does nothing and the footer shows no more data.
     */
    private boolean hasMoreData = true;
    /**
     * Set from startRefreshing until onPullDownRefreshComplete; while set, it blocks new drags,
     * loads and a second refresh.
     */
    private boolean refreshing;
    private boolean loadingMore;
    private CharSequence lastUpdatedLabel = "";
    private float downY;
    /**
     * Whether the current gesture has been taken from the inner view; this is what
     * onInterceptTouchEvent returns.
     */
    private boolean dragging;

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBases<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBases<V> refreshView);
    }

    public PullToRefreshBases(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
        headerView = createLabel(context);
        footerView = createLabel(context);
        // This runs inside the base constructor, so a subclass's createRefreshableView executes
        // before the subclass's own fields are initialized.
        refreshableView = createRefreshableView(context, attrs);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Zero height with weight 1 lets the inner view take all the space the header and footer
        // leave.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView createLabel(Context context) {
        TextView label = new TextView(context);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        label.setPadding(padding, padding, padding, padding);
        label.setGravity(Gravity.CENTER);
        label.setVisibility(GONE);
        return label;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the view shows its first row at the top. */
    protected abstract boolean isReadyForPullDown();

    /** True when the view shows its last row at the bottom. */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    public void setScrollLoadEnabled(boolean enabled) {
        scrollLoadEnabled = enabled;
    }

    public boolean isScrollLoadEnabled() {
        return scrollLoadEnabled;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        lastUpdatedLabel = label;
    }

    public void setHasMoreData(boolean hasMoreData) {
        // Updates the footer at once, for example to show no more data after the last page.
        this.hasMoreData = hasMoreData;
        updateFooter();
    }

    /** Refreshes after delayMillis as if the member had pulled down. */
    public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
        // Runs on the UI thread after the delay; if a refresh is already running it does nothing.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefreshing();
            }
        }, delayMillis);
    }

    public void onPullDownRefreshComplete() {
        refreshing = false;
        // Hides the header at whatever height the drag left it.
        headerView.setVisibility(GONE);
    }

    public void onPullUpRefreshComplete() {
        loadingMore = false;
        // The footer then shows no more data if hasMoreData was cleared, and otherwise hides.
        updateFooter();
    }

    private void startRefreshing() {
        // Stops a second refresh, such as a delayed doPullRefreshing that arrives during a pull.
        if (refreshing) {
            return;
        }
        refreshing = true;
        // WRAP_CONTENT resets any height a drag set, so the refreshing text shows in full.
        showHeader(getContext().getString(R.string.refresh_refreshing), LayoutParams.WRAP_CONTENT);
        if (refreshListener != null) {
            refreshListener.onPullDownToRefresh(this);
        }
    }

    /** Asks for the next page unless a load runs or there is none. */
    protected void startLoadingMore() {
        // A running refresh also blocks loading more, so the two never overlap.
        if (refreshing || loadingMore || !hasMoreData) {
            return;
        }
        // Set before the listener is called, so a scroll event raised meanwhile cannot start a
        // second load.
        loadingMore = true;
        updateFooter();
        if (refreshListener != null) {
            refreshListener.onPullUpToRefresh(this);
        }
    }

    private void updateFooter() {
        // For example, with loadingMore false and hasMoreData true, the footer is hidden.
        footerView.setVisibility(loadingMore || !hasMoreData ? VISIBLE : GONE);
        footerView.setText(loadingMore ? R.string.refresh_loading_more : R.string.refresh_no_more);
    }

    private void showHeader(String state, int height) {
        // refresh_last_updated is formatted with the label, so that string must take one argument.
        headerView.setText(state + "\n" + getContext().getString(R.string.refresh_last_updated, lastUpdatedLabel));
        // Setting the height from the drag makes the header grow with the finger, and
        // requestLayout applies it.
        headerView.getLayoutParams().height = height;
        headerView.setVisibility(VISIBLE);
        headerView.requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Every gesture starts undragged, so the inner view still receives taps and normal
        // scrolling.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && !loadingMore) {
            float dy = event.getY() - downY;
            // A pull down needs downward travel beyond touchSlop with the view at its top. A pull
            // up needs upward travel, pull load enabled and the view at its end. Once this is
            // true, the rest of the gesture goes to onTouchEvent.
            dragging = dy > touchSlop && isReadyForPullDown() || dy < -touchSlop && pullLoadEnabled && isReadyForPullUp();
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dy > 0 && !refreshing && isReadyForPullDown()) {
                    // The header follows half the finger travel. For example, dy 300 px gives a
                    // 150 px header, and with triggerDistance 120 the text switches to the release
                    // prompt.
                    showHeader(getContext().getString(dy / 2 > triggerDistance ? R.string.refresh_release : R.string.refresh_pull_down), (int) (dy / 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (refreshing) {
                    return true;
                }
                // The same half-travel test as during the move, and the view must still be at its
                // top on release.
                if (dy / 2 > triggerDistance && isReadyForPullDown()) {
                    startRefreshing();
                } else {
                    // A pull that fell short collapses the header.
                    headerView.setVisibility(GONE);
                    // An upward pull needs the same half distance; for example, -dy 260 gives 130,
                    // which passes a triggerDistance of 120.
                    if (-dy / 2 > triggerDistance && pullLoadEnabled && isReadyForPullUp()) {
                        startLoadingMore();
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
