// Replacement for the Changyan comment SDK (com.sohu.cyan, not served): a request's listener,
// called on the main thread.
package com.sohu.cyan.android.sdk.http;

import com.sohu.cyan.android.sdk.exception.CyanException;

public interface CyanRequestListener<T> {
    void onRequestSucceeded(T result);

    void onRequestFailed(CyanException e);
}
