/*
 * Adds an auth token header to outgoing OkHttp requests. Subclasses supply the token, the header
 * name and a per-request decision.
 */
package com.welbefen.lib.rx.http;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * token拦截器
 */

public abstract class TokenInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        Request originalRequest = chain.request();
        Request.Builder builder = originalRequest.newBuilder();
        // needSetToken is consulted only when a token exists; the request is rebuilt on every
        // call, even when unchanged.
        if (!TextUtils.isEmpty(getToken()) && needSetToken(originalRequest)) {
            //添加token
            builder.header(TextUtils.isEmpty(getTokenHeaderName()) ? "Authorization" : getTokenHeaderName(), getToken());
        }
        return chain.proceed(builder.build());
    }

    public abstract String getTokenHeaderName();

    public abstract String getToken();

    public abstract boolean needSetToken(Request originalRequest);
}
