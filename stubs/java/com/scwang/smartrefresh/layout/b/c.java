// Replacement for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout, not served), with the
// names its callers use: b.c is OnRefreshListener, b(layout) is onRefresh.
package com.scwang.smartrefresh.layout.b;

import com.scwang.smartrefresh.layout.a.h;

public interface c {
    void b(h refreshlayout);
}
