/*
 * Adapts an rx Subscriber of untyped items to two callbacks: each item goes to onSuccess, and an
 * error goes unchanged to onFailure.
 */
package com.drabetro.ctmediacloud.base;

import android.content.Context;

import rx.Subscriber;

/**
 * Like CmsSubscriber, but a failure hands on the whole error.
 */
public abstract class ErrorInfoSubscriber extends Subscriber<Object> {
    protected Context context;

    public ErrorInfoSubscriber(Context context) {
        this.context = context;
    }

    public abstract void onSuccess(Object object);

    public abstract void onFailure(Throwable e);

    @Override
    public void onNext(Object object) {
        onSuccess(object);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    /**
     * Completion has no callback; only onNext and onError reach a subclass.
     */
    @Override
    public void onCompleted() {
    }
}
