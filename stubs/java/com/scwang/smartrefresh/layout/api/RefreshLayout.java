// Replacement for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout, not served): the
// RefreshLayout interface that its listeners are handed.
package com.scwang.smartrefresh.layout.api;

/**
 * Empty here, while the library's RefreshLayout declares the layout's own methods, such as
 * finishRefresh.
 */
public interface RefreshLayout {
}
