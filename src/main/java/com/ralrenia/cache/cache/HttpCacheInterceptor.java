/*
 * Two OkHttp interceptors that share one cache policy. One rewrites responses so they can be
 * cached; the other forces cache-only requests while the device is offline.
 */
package com.ralrenia.cache.cache;

import com.renmetor.frame.utils.NetUtil;
import com.ralrenia.cache.PlayerApplication;

import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * 图片请求的 HTTP 缓存: network responses are kept for a day; offline, requests are answered from
 * the cache only (up to 30 days old).
 */
public class HttpCacheInterceptor {
    /**
     * 60 × 60 × 24 = 86,400 seconds, one day.
     */
    private static final int ONLINE_MAX_AGE = 60 * 60 * 24;
    private static final int OFFLINE_MAX_STALE_DAYS = 30;

    public static final Interceptor NetCacheInterceptor = chain -> chain.proceed(chain.request())
            .newBuilder()
            .removeHeader("Pragma")
            .header("Cache-Control", "public, max-age=" + ONLINE_MAX_AGE)
            .build();

    public static final Interceptor OfflineCacheInterceptor = chain -> {
        Request request = chain.request();
        // With no connection, the request may only be served from cache, accepting entries up to
        // 30 days past their expiry; OkHttp answers 504 when nothing usable is cached.
        if (!NetUtil.isConnected(PlayerApplication.appContext)) {
            request = request.newBuilder()
                    .cacheControl(new CacheControl.Builder()
                            .onlyIfCached()
                            .maxStale(OFFLINE_MAX_STALE_DAYS, TimeUnit.DAYS)
                            .build())
                    .build();
        }
        return chain.proceed(request);
    };
}
