/*
 * Adapts an rx Subscriber to two callbacks: each item from onNext goes to onSuccess, and an error
 * goes to onFailure as its message text.
 */
package com.drabetro.ctmediacloud.base;

import android.content.Context;

import rx.Subscriber;

/**
 * Receives one reply of the CMS server on the main thread: its data, or the failure's message.
 */
public abstract class CmsSubscriber<T> extends Subscriber<T> {
    protected Context context;

    public CmsSubscriber(Context context) {
        this.context = context;
    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(String errStr);

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        // Throwable.getMessage can return null, so onFailure may receive null.
        onFailure(e.getMessage());
    }

    @Override
    public void onCompleted() {
    }
}
