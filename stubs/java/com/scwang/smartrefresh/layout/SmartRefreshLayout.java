// Replacement for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout, not served), with the
// names its callers use: a(listener) sets the refresh (and load-more) listener, m() and n() end a
// refresh and a load-more, a(boolean) enables load-more. A pull down at the top of its content
// refreshes; a pull up at the end loads more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.b.c;
import com.scwang.smartrefresh.layout.b.d;

public class SmartRefreshLayout extends FrameLayout implements h {
    private c listener;
    private boolean loadmoreEnabled = true;
    private boolean refreshing;
    private boolean loading;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(c listener) {
        this.listener = listener;
    }

    public void a(boolean enabled) {
        loadmoreEnabled = enabled;
    }

    public void m() {
        refreshing = false;
    }

    public void n() {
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
        if (dy > slop && !content.canScrollVertically(-1)) {
            refreshing = true;
            listener.b(this);
        } else if (dy < -slop && loadmoreEnabled && listener instanceof d && !content.canScrollVertically(1)) {
            loading = true;
            ((d) listener).a(this);
        }
    }
}
