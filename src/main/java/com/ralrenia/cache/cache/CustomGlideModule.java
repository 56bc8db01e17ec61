/*
 * Configures Glide when it starts. applyOptions enlarges the memory cache and bitmap pool, makes
 * RGB_565 the default decode format and gives animation loads their own four-thread pool.
 * registerComponents puts a loader for ImageModel ahead of the existing loaders. That loader
 * downloads through the OkHttpClient from getOkHttpClient, which has a disk cache in the external
 * cache directory and the HttpCacheInterceptor interceptors. Manifest parsing is off, so Glide
 * modules declared in the manifest are not read.
 */
package com.ralrenia.cache.cache;

import android.content.Context;

import com.renmetor.frame.bean.ImageModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.efs.sdk.net.OkHttpInterceptor;
import com.efs.sdk.net.OkHttpListener;

import java.io.File;
import java.io.InputStream;
import java.net.Proxy;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

@GlideModule
public class CustomGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();//默认的内存大小
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();
        // The int cast truncates; for example, a default of 20,000,000 bytes becomes 26,000,000.
        int customMemoryCacheSize = (int) (defaultMemoryCacheSize * 1.3);//设置内存为默认内存的1.3倍
        int customBitmapPoolSize = (int) (defaultBitmapPoolSize * 1.3);

        builder.setMemoryCache(new LruResourceCache(customMemoryCacheSize));
        builder.setBitmapPool(new LruBitmapPool(customBitmapPoolSize));
        //加载到内存中的图片为质量较低的RGB_565
        builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_RGB_565));
        //设置动画线程池
        builder.setAnimationExecutor(GlideExecutor.newSourceBuilder()
                .setThreadCount(4)//设置4个线程
                .setName("animation")
                .setUncaughtThrowableStrategy(GlideExecutor.UncaughtThrowableStrategy.DEFAULT)
                .build());
        super.applyOptions(context, builder);
    }

    // 注册自定义的图片下载器
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // 在这里注册 OkHttpUrlLoader.Factory
        registry.prepend(ImageModel.class, InputStream.class,
                new OkHttpUrlLoader.Factory(getOkHttpClient(context)));
    }

    /**
     * Builds a new client on each call; registerComponents calls it once when it registers the
     * loader.
     */
    private OkHttpClient getOkHttpClient(Context context) {
        // getExternalCacheDir returns null when external storage is not available, and
        // requireNonNull then throws NullPointerException, stopping component registration.
        File cacheDirectory = Objects.requireNonNull(context.getExternalCacheDir());
        // 500 × 1024 × 1024 = 524,288,000 bytes, computed as a long because of the L suffix.
        long cacheSize = 500L * 1024 * 1024; // 500MB
        Cache cache = new Cache(cacheDirectory, cacheSize);
        // NetCacheInterceptor is a network interceptor, so it runs only when a request reaches the
        // network. OfflineCacheInterceptor is an application interceptor and also runs for answers
        // served from cache. callTimeout ends the whole call after 600 seconds, even though
        // connect and read each allow 1800.
        return new OkHttpClient.Builder()
                .addNetworkInterceptor(HttpCacheInterceptor.NetCacheInterceptor)
                .addInterceptor(HttpCacheInterceptor.OfflineCacheInterceptor)
                .cache(cache)
                .connectTimeout(1800, TimeUnit.SECONDS)
                .readTimeout(1800, TimeUnit.SECONDS)
                .callTimeout(600, TimeUnit.SECONDS)
                .eventListenerFactory(OkHttpListener.get())
                .addNetworkInterceptor(new OkHttpInterceptor())
                .proxy(Proxy.NO_PROXY) // 不使用代理
                .retryOnConnectionFailure(true)
                .build();
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from scanning the manifest meta-data for other modules.
        return false;  //不开启自动ManifestParsing
    }
}
