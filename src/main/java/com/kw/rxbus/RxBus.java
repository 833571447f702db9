/*
 * An application-wide event bus built on one serialized PublishRelay: send pushes any object to
 * whoever is subscribed at that moment, and each register overload filters the stream by class,
 * moves delivery onto a scheduler (the main thread when none is given) and returns a Disposable
 * that unregister later disposes. Nothing is stored, so an event sent before a subscriber
 * registers is never seen by it.
 */
package com.kw.rxbus;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * The single enum constant makes the bus one process-wide instance, reached through INSTANCE or
 * getInstance.
 */
public enum RxBus {
    INSTANCE;

    private static RxBus instance = null;
    private Relay<Object> bus = null;

    RxBus() {
        // toSerialized makes accept calls made from different threads reach subscribers one at a
        // time.
        this.bus = PublishRelay.create().toSerialized();
    }

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public boolean hasObservers() {
        return this.bus.hasObservers();
    }

    public void send(Object o) {
        this.bus.accept(o);
    }

    public <T> Observable<T> toObservable(Class<T> tClass) {
        // ofType matches by instanceof, so registering for a supertype also receives events of its
        // subclasses.
        return this.bus.ofType(tClass);
    }

    public <T> Disposable register(Class<T> eventType, Scheduler scheduler, Consumer<T> onNext) {
        Observable<T> observable = this.toObservable(eventType);
        // If onNext throws, RxJava ends this subscription; with no onError consumer here the error
        // is passed to RxJavaPlugins.onError.
        return observable.observeOn(scheduler).subscribe(onNext);
    }

    public <T> Disposable register(Class<T> eventType, Consumer<T> onNext) {
        return this.register(eventType, AndroidSchedulers.mainThread(), onNext);
    }

    public <T> Disposable register(Class<T> eventType, Scheduler scheduler, Consumer<T> onNext, Consumer onError) {
        Observable<T> observable = this.toObservable(eventType);
        return observable.observeOn(scheduler).subscribe(onNext, onError);
    }

    public <T> Disposable register(Class<T> eventType, Consumer<T> onNext, Consumer onError) {
        return this.register(eventType, AndroidSchedulers.mainThread(), onNext, onError);
    }

    public <T> Disposable register(Class<T> eventType, Scheduler scheduler, Consumer<T> onNext, Consumer onError, Action onComplete) {
        Observable<T> observable = this.toObservable(eventType);
        return observable.observeOn(scheduler).subscribe(onNext, onError, onComplete);
    }

    public <T> Disposable register(Class<T> eventType, Consumer<T> onNext, Consumer onError, Action onComplete) {
        return this.register(eventType, AndroidSchedulers.mainThread(), onNext, onError, onComplete);
    }

    public <T> Disposable register(Class<T> eventType, Scheduler scheduler, Consumer<T> onNext, Consumer onError, Action onComplete, Consumer onSubscribe) {
        Observable<T> observable = this.toObservable(eventType);
        return observable.observeOn(scheduler).subscribe(onNext, onError, onComplete, onSubscribe);
    }

    public <T> Disposable register(Class<T> eventType, Consumer<T> onNext, Consumer onError, Action onComplete, Consumer onSubscribe) {
        return this.register(eventType, AndroidSchedulers.mainThread(), onNext, onError, onComplete, onSubscribe);
    }

    public void unregister(Disposable disposable) {
        // Null or already disposed handles are ignored, so calling this twice is harmless.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
