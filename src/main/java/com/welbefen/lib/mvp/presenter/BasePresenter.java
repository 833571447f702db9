/*
 * Base presenter that holds a context, a weakly referenced view and a lazily created
 * CompositeDisposable of running subscriptions. Because the view is held weakly, getView returns
 * null once the view is released or garbage collected, so callers must check it. dispose cancels
 * every added subscription at once.
 */
package com.welbefen.lib.mvp.presenter;

import android.content.Context;

import app.view.RxContract;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

public class BasePresenter<V> implements RxContract.RxView<V> {

    protected Context context;
    protected WeakReference<V> viewRef;
    private CompositeDisposable disposables;

    public BasePresenter(Context context) {
        this.context = context;
    }

    @Override
    public void removeDisposable(Disposable disposable) {
        if(disposables != null && disposable != null){
            // delete removes the entry without disposing it, so the disposable is disposed
            // explicitly on the next line.
            disposables.delete(disposable);
            disposable.dispose();
        }
    }

    @Override
    public void addDisposable(Disposable disposable) {

        if(disposable == null) return ;

        if(disposables == null){
            // The container is created on the first add. Before that, remove and dispose do
            // nothing.
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    @Override
    public void releaseView() {
        if(viewRef != null){
            viewRef.clear();
            viewRef = null;
        }
    }

    @Override
    public void dispose() {
        if(disposables != null){
            // Once disposed, the CompositeDisposable stays disposed, and any later add disposes
            // the new item immediately.
            disposables.dispose();
        }
    }

    @Override
    public V getView() {
        if(viewRef != null){
            return viewRef.get();
        }
        return null;
    }

    @Override
    public void attachView(V view) {
        // Attaching again replaces any earlier view reference.
        this.viewRef =new WeakReference<V>(view);
    }

    @Override
    public boolean isAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    @Override
    public Context getContext() {
        return context;
    }
}
