// Replacement for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout, not served), with the
// names its callers use: a.h is the RefreshLayout interface.
package com.scwang.smartrefresh.layout.a;

public interface h {
}
