/*
 * Keeps one lazily created HttpProxyCacheServer for the whole process, with a 512 MB disk cache,
 * and forwards cache clearing to GSYVideoManager. getProxy builds the server on its first call and
 * returns that same instance afterwards.
 */
package com.ralrenia.cache.cache;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

/**
 * 缓存整个视频
 */

public class ProxyVideoCacheManager {

    private static HttpProxyCacheServer sharedProxy;

    private ProxyVideoCacheManager() {
    }

    /**
     * 获取单例模式
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        // Only the first caller's context is used to build the server; contexts passed on later
        // calls are ignored.
        return sharedProxy == null ? (sharedProxy = newProxy(context)) : sharedProxy;
    }

    /**
     * 代理缓存服务器
     */
    private static HttpProxyCacheServer newProxy(Context context) {
        return new HttpProxyCacheServer.Builder(context)
                .maxCacheSize(512 * 1024 * 1024)       // 512 Mb for cache
                .build();
    }


    /**
     * 清除全部缓存数据和播放数据
     */
    public static void clearAllCache(Context context) {
        GSYVideoManager.instance().clearAllDefaultCache(context);
    }
    /**
     * 清除 缓存数据和播放数据
     */
    public static void clearDefaultCache(Context context, String videoUrl) {
        // Clears only the cache entries for the given videoUrl, passing null for the cache
        // directory argument.
        GSYVideoManager.instance().clearDefaultCache(context, null, videoUrl);
    }


}
