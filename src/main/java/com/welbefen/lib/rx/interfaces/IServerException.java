/*
 * A server error's code, message and typed data payload.
 */
package com.welbefen.lib.rx.interfaces;

public interface IServerException<T> {
  String getCode();

  String getMsg();

  T getData();
}
