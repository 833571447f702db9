package com.welbefen.lib.rx.http;

import e8.o_2;

import io.reactivex.j_2;

/**
 * Every upstream Throwable is mapped through ExceptionManager.toApiException before it is handed
 * to j_2.l2.
 */
public class ErrorToObservableFunction<T> implements o_2<Throwable, j_2<T>> {
  @Override
  public j_2<T> apply(Throwable throwable) throws Exception {
    return j_2.l2(ExceptionManager.toApiException(throwable));
  }
}
