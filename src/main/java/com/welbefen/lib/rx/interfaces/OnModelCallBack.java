/*
 * Callbacks for a model request's start, success, error, cancellation and completion.
 */
package com.welbefen.lib.rx.interfaces;

import com.welbefen.lib.rx.http.ApiException;

public interface OnModelCallBack<T> {
  void onComplete();

  void onError(ApiException e);

  void onSuccess(T model);

  void onStart();

  void onCancel();
}
