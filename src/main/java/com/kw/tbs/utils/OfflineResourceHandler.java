/*
 * Decides per WebView request whether to answer from local data: requests with a non-empty retry
 * query parameter and all non-image URLs get null, so the WebView loads them normally, while image
 * URLs get a LocalResponse built from the held context, the URL and the headers.
 */
package com.kw.tbs.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import java.util.Map;

import response.LocalResponse;

/**
 * 离线资源网络请求拦截类
 */
public class OfflineResourceHandler {

    private Context context;

    public OfflineResourceHandler(Context context) {
        this.context = context;
    }

    /**
     * 请求拦截，目前仅支持图片的缓存加载
     *
     * @return WebResourceResponse（含义同WebViewClient#shouldInterceptRequest）如果返回非null则做拦截，返回null则继续请求
     */
    public WebResourceResponse shouldInterceptRequest(WebView view, String url, Map<String, String> headers) {
        // 带retry参数的请求不做拦截
        if (!TextUtils.isEmpty(Uri.parse(url).getQueryParameter("retry"))) {
            return null;
        }

        boolean image = MediaUrlUtils.isImageUrl(url);
        // 仅拦截图片请求
        if (image) {
            return createLocalResponse(getContext(), url, headers);
        }

        return null;
    }

    public Context getContext() {
        return context;
    }

    public LocalResponse createLocalResponse(Context context, String url, Map<String, String> headers) {
        // The context argument is ignored; the response uses the context held by this handler,
        // which setContext can replace.
        return new LocalResponse(getContext(), url, headers);
    }

    public void setContext(Context context) {
        this.context = context;
    }

}
