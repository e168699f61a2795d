// Replacement for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout, not served), with the
// members its callers use. A pull down at the top of its content refreshes; a pull up at the end
// loads more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener listener;
    private boolean loadmoreEnabled = true;
    private boolean refreshing;
    private boolean loading;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setEnableLoadmore(boolean enabled) {
        loadmoreEnabled = enabled;
    }

    public void finishRefresh() {
        // Only clears the flag so the next pull can fire; the library's layout also closes its
        // header.
        refreshing = false;
    }

    public void finishLoadmore() {
        loading = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            pulled(event.getY() - downY);
        }
        return super.dispatchTouchEvent(event);
    }

    private void pulled(float dy) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        float slop = getResources().getDisplayMetrics().density * 48;
        if (listener == null || content == null || refreshing || loading) {
            return;
        }
        // Fires only on release, after more than 48 dp of finger travel, with no header or footer
        // drawn, unlike the library's dragged and animated header.
        if (dy > slop && !content.canScrollVertically(-1)) {
            refreshing = true;
            listener.onRefresh(this);
        } else if (dy < -slop && loadmoreEnabled && listener instanceof OnRefreshLoadmoreListener && !content.canScrollVertically(1)) {
            loading = true;
            ((OnRefreshLoadmoreListener) listener).onLoadmore(this);
        }
    }
}
