/*
 * Builds Retrofit ShortVideoService clients that return RxJava 2 types and parse JSON with Gson.
 * The main service is created lazily and cached; its base URL is the stored video host, falling
 * back to BaseUrl.BASE_URL. setInstanceHost stores a new host and rebuilds that cache at once.
 * Main-service requests pass through a shared OkHttp builder whose interceptor adds user, token,
 * device and version headers. getFileInstance builds a fresh upload service against the stored
 * upload URL, with 60-second timeouts and without those headers.
 */
package com.ralrenia.shortvideo.net;

import android.text.TextUtils;

import com.renmetor.frame.base.BaseApplication;
import com.renmetor.frame.bean.Auth;
import com.renmetor.frame.common.Constants;
import com.renmetor.frame.utils.AppLogs;
import com.renmetor.frame.utils.DeviceUtil;
import com.renmetor.frame.utils.SpUtil;
import com.efs.sdk.net.OkHttpInterceptor;
import com.efs.sdk.net.OkHttpListener;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitVideoFactory {

    /**
     * Cached main service: null until the first getInstance or setInstanceHost call, then reused
     * by every later getInstance call.
     */
    private static ShortVideoService apiService;
    private static final long TIMEOUT = 30;
    private static final long UPLOAD_TIMEOUT = 60;
    /**
     * Sent as the app_version header and read on every request, so assigning it affects later
     * calls.
     */
    public static String versionName = "1.0.0";
    private static final String TAG = RetrofitVideoFactory.class.getName();
    /**
     * Shared builder: each getClient call builds a new client from it. The main service uses 30 s
     * connect and read timeouts and a 60 s write timeout.
     */
    private static final OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder()
            .addInterceptor(chain -> {
                //设置请求头
                Auth userBase = BaseApplication.appContext.getAuth();
                // With no Auth, empty strings are still sent as userid and token.
                String uid = userBase == null ? "" : userBase.getUser_id();
                String tk = userBase == null ? "" : userBase.getToken();
                Request original = chain.request();
                // header() replaces any same-named header the caller set, so these values take
                // precedence.
                Request.Builder builder = original.newBuilder()
                        .header("userid", uid)
                        .header("token", tk)
                        .header("device_type", "A")
                        .header("app_version", versionName)
                        .header("deviceid", DeviceUtil.getDeviceId())
                        .method(original.method(), original.body());
                Request request = builder.build();
                return chain.proceed(request);
            })
            .eventListenerFactory(OkHttpListener.get())
            .addNetworkInterceptor(new OkHttpInterceptor())
            .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT, TimeUnit.SECONDS)
            .proxy(Proxy.NO_PROXY)
            .writeTimeout(UPLOAD_TIMEOUT, TimeUnit.SECONDS);


    public static ShortVideoService getInstance() {
        // The base URL is read only on first creation; a host stored later changes nothing until
        // setInstanceHost rebuilds the service.
        if (apiService == null) {
            apiService = new Retrofit.Builder()
                    .baseUrl(getVideoHost())
                    .addConverterFactory(GsonConverterFactory.create(buildGson()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(getClient())
                    .build()
                    .create(ShortVideoService.class);
        }
        return apiService;
    }

    public static OkHttpClient getClient() {
        return httpClientBuilder.build();

    }

    /**
     * This client lacks the header interceptor and the NO_PROXY setting, and a new service is
     * built on every call.
     */
    public static ShortVideoService getFileInstance() {
        return new Retrofit.Builder()
                .baseUrl(getUpLoadUrl())
                .addConverterFactory(GsonConverterFactory.create(buildGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(new OkHttpClient.Builder()
                        .connectTimeout(UPLOAD_TIMEOUT, TimeUnit.SECONDS)
                        .readTimeout(UPLOAD_TIMEOUT, TimeUnit.SECONDS)
                        .writeTimeout(UPLOAD_TIMEOUT, TimeUnit.SECONDS)
                        .eventListenerFactory(OkHttpListener.get())
                        .addNetworkInterceptor(new OkHttpInterceptor())
                        .build())
                .build()
                .create(ShortVideoService.class);
    }


    /**
     * serializeNulls writes null fields as JSON null; IDENTITY keeps Java field names as JSON
     * keys.
     */
    private static Gson buildGson() {
        return new GsonBuilder()
                .serializeNulls()
                .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                .create();
    }

    private static String getVideoHost() {
        return SpUtil.get(Constants.KEY_VIDEO_HOST, BaseUrl.BASE_URL).toString();
    }

    /**
     * 获取上传的url
     *
     * @return
     */
    public static String getUpLoadUrl() {
        return SpUtil.get(Constants.KEY_UPLOAD, BaseUrl.UPLOAD_URL).toString();
    }

    /**
     * 设置视频host并保存
     *
     * @param host 新的host地址
     */
    public static void setInstanceHost(String host) {
        // A null or empty host leaves both the stored value and the cached service unchanged.
        if (TextUtils.isEmpty(host)) {
            return;
        }
        AppLogs.d("启动使用的视频host==", host);
        SpUtil.put(Constants.KEY_VIDEO_HOST, host);
        apiService = new Retrofit.Builder()
                .baseUrl(host)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(buildGson()))
                .client(getClient())
                .build()
                .create(ShortVideoService.class);
    }

}
