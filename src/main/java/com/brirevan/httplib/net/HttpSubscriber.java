package com.brirevan.httplib.net;

import com.brirevan.log.LogUtil;

import rx.Subscriber;

/**
 * Subscriber for a request whose errors all go to onHttpError.
 */
public class HttpSubscriber<T> extends Subscriber<T> {
    private static final String TAG = "HttpSubscriber";

    @Override
    public void onCompleted() {
        LogUtil.d(TAG, "onCompleted");
    }

    @Override
    public void onError(Throwable e) {
        // Transport errors and non-success codes from HttpRxJavaCallback all arrive here;
        // subclasses override onHttpError.
        onHttpError(e);
    }

    @Override
    public void onNext(T t) {
        // Logs the value through its toString.
        LogUtil.d(TAG, "onNext: " + t);
    }

    public void onHttpError(Throwable throwable) {
        LogUtil.w(TAG, "onHttpError: " + throwable);
    }
}
