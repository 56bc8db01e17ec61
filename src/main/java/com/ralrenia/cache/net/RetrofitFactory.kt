/*
 * getInstance reads the saved host each time and rebuilds the Retrofit service only when that host
 * differs from the one it was built for. Every service it builds shares one lazily created
 * OkHttpClient. That client copies the common headers onto each request, reports through the SDK's
 * listener and network interceptor, applies 30-second timeouts and does not use a proxy.
 */
package com.ralrenia.cache.net

import com.efs.sdk.net.OkHttpInterceptor
import com.efs.sdk.net.OkHttpListener
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.ralrenia.cache.common.AppSPUtils
import com.ralrenia.cache.tools.getCommonHeadMap
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.net.Proxy
import java.util.concurrent.TimeUnit

/**
 * ApiService client on the saved host (AppSPUtils.getHostUrl()); rebuilt when that host changes.
 */
object RetrofitFactory {
    private const val TIMEOUT = 30L
    /**
     * The cached service and the normalised host it was built for.
     */
    private var apiService: ApiService? = null
    private var baseUrl: String? = null

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor { chain ->
                val headers = chain.request().headers.newBuilder()
                // Each common header replaces any header of the same name already on the request.
                // addUnsafeNonAscii allows header values that contain non-ASCII characters.
                for ((key, value) in getCommonHeadMap()) headers.removeAll(key).addUnsafeNonAscii(key, value)
                chain.proceed(chain.request().newBuilder().headers(headers.build()).build())
            }
            .eventListenerFactory(OkHttpListener.get())
            .addNetworkInterceptor(OkHttpInterceptor())
            .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
            .proxy(Proxy.NO_PROXY)
            .build()
    }

    @JvmStatic
    @Synchronized
    fun getInstance(): ApiService {
        // Retrofit needs the base URL to end with "/", so for example "…/api" becomes "…/api/".
        val host = AppSPUtils.getHostUrl().let { if (it.endsWith("/")) it else "$it/" }
        // The method is synchronized, so concurrent callers see one service per host change.
        if (apiService == null || host != baseUrl) {
            apiService = Retrofit.Builder()
                .baseUrl(host)
                .addConverterFactory(GsonConverterFactory.create(
                    GsonBuilder().serializeNulls().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build()
                .create(ApiService::class.java)
            baseUrl = host
        }
        return apiService!!
    }

    /**
     * Java callers call this as instance(). Each read goes through getInstance, so the host is
     * checked again every time.
     */
    @get:JvmName("instance")
    val instance: ApiService
        get() = getInstance()
}
