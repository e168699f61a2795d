/*
 * Adapts an rx Subscriber to callbacks: onNext goes to onSuccess and onError to onFailure, while
 * nothing in this class calls onLoading.
 */
package com.drabetro.ctmediacloud.base;

import rx.Subscriber;

/**
 * Receives an upload's progress, then its reply or its error.
 */
public abstract class UploadSubscriber<T> extends Subscriber<T> {

    public abstract void onSuccess(T t);

    public abstract void onFailure(Throwable e);

    public abstract void onLoading(long current, long total);

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    @Override
    public void onCompleted() {
    }
}
