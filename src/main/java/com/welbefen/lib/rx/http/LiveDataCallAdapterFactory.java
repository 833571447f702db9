/*
 * Gives LiveData-returning Retrofit methods a LiveDataCallAdapter. Other return types get null, so
 * Retrofit moves on to the next factory.
 */
package com.welbefen.lib.rx.http;

import androidx.lifecycle.LiveData;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

public class LiveDataCallAdapterFactory extends CallAdapter.Factory {
  @Override
  public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
    // check type: LiveData<?>
    Class<?> rawType = CallAdapter.Factory.getRawType(returnType);
    if (rawType != LiveData.class) {
      return null;
    }
    // create <R, LiveData<R>>
    Type responseType = CallAdapter.Factory.getParameterUpperBound(0, (ParameterizedType) returnType);
    return new LiveDataCallAdapter(responseType);
  }
}
