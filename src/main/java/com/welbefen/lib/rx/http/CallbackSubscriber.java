/*
 * Bridges an RxJava Flowable subscription to an OnModelCallBack, forwarding start, each item,
 * completion and errors. The subscriber disposes itself on any terminal event before calling back.
 * Errors always reach the callback as ApiException.
 */
package com.welbefen.lib.rx.http;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * 回调订阅者.
 */
public class CallbackSubscriber<T> extends DisposableSubscriber<T> {
    /**
     * Raw type; stays null with the no-arg constructor, in which case every event is silently
     * dropped.
     */
    public OnModelCallBack callBack;

    public CallbackSubscriber() {
    }

    public CallbackSubscriber(OnModelCallBack<T> callBack) {
        this.callBack = callBack;
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (callBack != null) {
            callBack.onStart();
        }
    }

    @Override
    public void onComplete() {
        dispose();
        if (callBack != null) {
            callBack.onComplete();
        }
    }

    @Override
    public void onError(Throwable e) {
        dispose();
        if (callBack != null) {
            if (e instanceof ApiException) {
                callBack.onError((ApiException) e);
            } else {
                // Only an ApiException passes through unchanged; any other throwable, including an
                // HttpException, arrives as GENERAL_ERROR with the original as its cause.
                callBack.onError(new ApiException(ApiException.ErrorCode2.GENERAL_ERROR, e));
            }
        }
    }

    @Override
    public void onNext(T t) {
        if (callBack != null) {
            callBack.onSuccess(t);
        }
    }


}
