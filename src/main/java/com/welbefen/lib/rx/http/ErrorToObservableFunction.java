package com.welbefen.lib.rx.http;

import io.reactivex.functions.Function;

import io.reactivex.Flowable;

/**
 * Every upstream Throwable is mapped through ExceptionManager.toApiException before it is handed
 * to Flowable.error.
 */
public class ErrorToObservableFunction<T> implements Function<Throwable, Flowable<T>> {
  @Override
  public Flowable<T> apply(Throwable throwable) throws Exception {
    return Flowable.error(ExceptionManager.toApiException(throwable));
  }
}
