/*
 * Adapts a Retrofit Call into a LiveData that starts the request the first time it gains an active
 * observer and posts the outcome. A failed response with no body, or a ConnectException, becomes a
 * BaseResult with code "1000". This happens only when the declared response type is a Class to
 * which BaseResult is assignable. Every other failure posts null.
 */
package com.welbefen.lib.rx.http;

import androidx.lifecycle.LiveData;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.app.utils.log.LogUtils;

import java.lang.reflect.Type;
import java.net.ConnectException;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveDataCallAdapter<R> implements CallAdapter<R, LiveData<R>> {
  private static final String TAG = "LiveDataCallAdapter";
  private final Type type;

  public LiveDataCallAdapter(Type responseType) {
    this.type = responseType;
  }

  @Override
  public Type responseType() {
    return type;
  }

  @Override
  public LiveData<R> adapt(final Call<R> call) {
    return new LiveData<R>() {
      AtomicBoolean called = new AtomicBoolean(false);
      @Override
      protected void onActive() {
        super.onActive();
        // compareAndSet makes the request start only once per LiveData, even when observers leave
        // and return. Later observers get the last posted value instead of a new request.
        if (called.compareAndSet(false, true)) {
          call.enqueue(new Callback<R>() {
            @Override
            public void onResponse(Call<R> call, Response<R> response) {
              R body = response.body();
              call.request().url().fragment();
              // The body is posted unchanged when it is non-null or the response succeeded, so a
              // successful empty response posts null.
              if (!(body == null && !response.isSuccessful())) {
                if (body instanceof BaseResult) {
                  BaseResult finalResult = (BaseResult) body;
                }
              } else {
                // 无数据且请求未成功 返回 base result：code=1000
                if (getResponseType(LiveDataCallAdapter.this) instanceof Class<?>
                        && ((Class<?>) getResponseType(LiveDataCallAdapter.this)).isAssignableFrom(BaseResult.class)) {
                  BaseResult ok = new BaseResult();
                  ok.setCode("1000");
                  body = (R)ok;
                }
              }
              // postValue can be called from any thread and hands the value to observers on the
              // main thread.
              postValue(body);
            }

            @Override
            public void onFailure(Call<R> call, Throwable t) {
              LogUtils.debug("onFailure:"+call.request().url().toString() + ", error:" + t.getMessage());
              if (t instanceof ConnectException) {
                // 网络异常 返回 base result：code=1000
                if (getResponseType(LiveDataCallAdapter.this) instanceof Class<?>
                        && ((Class<?>) getResponseType(LiveDataCallAdapter.this)).isAssignableFrom(BaseResult.class)) {
                  BaseResult errRes = new BaseResult();
                  errRes.setCode("1000");
                  postValue((R)errRes);
                } else {
                  // The call hit a ConnectException, but the response type cannot hold a
                  // BaseResult, so observers get null.
                  postValue(null);
                }
              }  else {
                postValue(null);
              }
            }
          });
        }
      }
    };
  }

  /**
   * Reads the adapter's response type so the anonymous callbacks can check it.
   */
  static Type getResponseType(LiveDataCallAdapter adapter) {
    return adapter.type;
  }
}
