/*
 * Gives models an Android context and one helper that runs a Flowable's upstream work and
 * unsubscription on the RxJava io scheduler while events reach the subscriber on the Android main
 * thread. The helper hands back the subscriber it was given, so the caller keeps one handle to
 * cancel the request.
 */
package com.welbefen.lib.mvp.model;

import android.content.Context;

import app.view.RxContract;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.LongConsumer;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscription;

public class BaseModel implements RxContract.RxContextProvider {

    protected Context context;

    public BaseModel(Context context) {
        this.context = context;
    }

    @Override
    public io.reactivex.subscribers.DisposableSubscriber subscribeTo(Flowable flowable, io.reactivex.subscribers.DisposableSubscriber subscriber){
        // subscribeWith returns the subscriber it was passed, so the result is the same object the
        // caller supplied, already subscribed. The cast is needed only because the Flowable and
        // subscriber are raw types. Calling dispose on it cancels the upstream on the io
        // scheduler.
        return (io.reactivex.subscribers.DisposableSubscriber) flowable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnLifecycle(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {

                    }
                }, new LongConsumer() {
                    @Override
                    public void accept(long aLong) throws Exception {

                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                })
                .subscribeWith(subscriber);
    }

    @Override
    public Context getContext() {
        return context;
    }
}
