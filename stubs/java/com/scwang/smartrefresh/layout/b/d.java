// Replacement for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout, not served), with the
// names its callers use: b.d is OnRefreshLoadmoreListener, a(layout) is onLoadmore.
package com.scwang.smartrefresh.layout.b;

import com.scwang.smartrefresh.layout.a.h;

public interface d extends c {
    void a(h refreshlayout);
}
