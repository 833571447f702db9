/*
 * Rewrites OkHttp requests and responses so that GET replies can be served from the HTTP cache
 * when the device is offline. Requests are forced to cache when offline or to network when caching
 * is switched off. Responses get a Cache-Control header that sets how long the cache may use them.
 * A static switch shared by every instance turns caching off.
 */
package com.welbefen.lib.rx.http;

import android.content.Context;

import com.app.utils.NetworkUtils;
import com.welbefen.app.utils.log.LogUtils;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CacheInterceptor implements Interceptor {
    private Context context;

    /**
     * Volatile, so a change made through setCacheEnabled on any thread is seen by the next
     * intercepted call.
     */
    private static volatile boolean cacheEnabled = true;

    public CacheInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        //心跳、登录及广告详情接口不缓存。
        if (request.url().toString().endsWith("heartBeat") ||
                request.url().toString().contains("user/login") ||
                request.url().toString().contains("ad/app/in/detail")) {
            // These requests skip both the forced cache policy and the response header rewrite.
            return chain.proceed(request);
        }

        // When offline, the request may only be answered from cache; when caching is disabled it goes to the network.
        // OkHttp returns 504 if nothing is cached.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            request = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build();
            LogUtils.debug("no network");
        } else if (!cacheEnabled) {
            request = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_NETWORK)
                    .build();
        }
        Response originalResponse = chain.proceed(request);
        // Network state is checked again after the call returns, so the header chosen here can
        // differ from the request policy chosen above.
        if (NetworkUtils.isNetworkAvailable(context) && cacheEnabled) {
            //有网络时 设置缓存超时时间0个小时
            int maxAge = 0;
            return originalResponse.newBuilder()
                    .header("Cache-Control", "public, max-age=" + maxAge)
                    .removeHeader("Pragma")
                    .build();
        } else {
            //无网络时，设置超时为1周
            int maxStale = 60 * 60 * 24 * 7;
            // 60*60*24*7 = 604800 seconds; this branch covers offline and also online with caching
            // disabled.
            return originalResponse.newBuilder()
                    .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                    .removeHeader("Pragma")
                    .build();
        }
    }

    public static void setCacheEnabled(boolean cacheEnabled) {
        CacheInterceptor.cacheEnabled = cacheEnabled;
    }
}
