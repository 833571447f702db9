package com.welbefen.lib.rx.http;

import android.content.Context;

import com.welbefen.lib.rx.interfaces.ApiServiceConfig;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Creates the Retrofit services. Every client carries the common headers, the token and the
 * cache interceptor of this package; replies are read by Gson into Rx types. Once a server is
 * chosen (proxy), every service is created against that server instead of its own base URL.
 */
public enum ApiServiceFactory {
    INSTANCE;

    private static final long CACHE_SIZE = 10 * 1024 * 1024;
    private static final int TIMEOUT_SECONDS = 30;

    private static Context appContext;
    private static ApiServiceConfig serviceConfig;
    private static Cache httpCache;

    private final Map<String, Object> services = new ConcurrentHashMap<>();
    private volatile String proxyUrl;

    public static void init(Context context, ApiServiceConfig config) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        serviceConfig = config;
        INSTANCE.services.clear();
    }

    /**
     * The client builder all services share, also handed to other HTTP users such as downloads.
     */
    public static OkHttpClient.Builder getOkHttpClientBuilder(Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(new CommonHeaderInterceptor(context, serviceConfig));
        if (serviceConfig != null) {
            TokenInterceptor tokenInterceptor = serviceConfig.getTokenInterceptor();
            if (tokenInterceptor != null) {
                builder.addInterceptor(tokenInterceptor);
            }
            SSLSocketFactory sslSocketFactory = serviceConfig.getSSLSocketFactory();
            if (sslSocketFactory != null) {
                X509TrustManager trustManager = serviceConfig.getTrustManager();
                builder.sslSocketFactory(sslSocketFactory, trustManager != null ? trustManager : defaultTrustManager());
            }
            if (serviceConfig.getHostnameVerifier() != null) {
                builder.hostnameVerifier(serviceConfig.getHostnameVerifier());
            }
        }
        CacheInterceptor cacheInterceptor = new CacheInterceptor(context);
        builder.addInterceptor(cacheInterceptor)
                .addNetworkInterceptor(cacheInterceptor)
                .cache(sharedCache(context));
        return builder;
    }

    /**
     * TLS with the platform's trusted certificates.
     */
    public static SSLSocketFactory createSSLSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{defaultTrustManager()}, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    /**
     * One cache a folder: every client built for the same cache folder shares it.
     */
    private static synchronized Cache sharedCache(Context context) {
        File folder = new File(context.getCacheDir(), "http_cache");
        if (httpCache == null || !httpCache.directory().equals(folder)) {
            httpCache = new Cache(folder, CACHE_SIZE);
        }
        return httpCache;
    }

    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("no X509TrustManager");
    }

    public <T> T create(Context context, String baseUrl, Class<T> service) {
        return create(context, baseUrl, service, true);
    }

    /**
     * With json false the replies are handed over as plain strings instead of being read by Gson.
     */
    @SuppressWarnings("unchecked")
    public <T> T create(Context context, String baseUrl, Class<T> service, boolean json) {
        String url = proxyUrl != null ? proxyUrl : baseUrl;
        String key = url + "|" + service.getName() + "|" + json;
        Object api = services.get(key);
        if (api == null) {
            Context ctx = appContext != null ? appContext : context.getApplicationContext();
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(getOkHttpClientBuilder(ctx != null ? ctx : context).build())
                    .addCallAdapterFactory(new LiveDataCallAdapterFactory())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            builder.addConverterFactory(json ? GsonConverterFactory.create() : new StringConverterFactory());
            api = builder.build().create(service);
            services.put(key, api);
        }
        return (T) api;
    }

    /**
     * Points every service at proxyUrl, the server chosen in the settings. A proxyUrl equal to
     * baseUrl (or empty) means no server is chosen, and each service keeps its own base URL.
     * refresh drops the services created so far.
     */
    public <T> T proxy(Context context, String baseUrl, String proxyUrl, Class<T> service, boolean refresh) {
        this.proxyUrl = (proxyUrl == null || proxyUrl.isEmpty() || proxyUrl.equals(baseUrl)) ? null : proxyUrl;
        if (refresh) {
            services.clear();
        }
        return create(context, baseUrl, service);
    }

    private static class StringConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            if (type != String.class) {
                return null;
            }
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody value) throws IOException {
                    try {
                        return value.string();
                    } finally {
                        value.close();
                    }
                }
            };
        }
    }
}
