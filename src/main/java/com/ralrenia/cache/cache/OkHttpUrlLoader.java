/*
 * Glide model loader that fetches ImageModel images through an injected OkHttpClient. The Factory
 * gives the same client to each loader it builds. buildLoadData creates one Fetcher per load. The
 * Fetcher enqueues an asynchronous call, hands the response stream to Glide's callback, and
 * releases the stream and body when Glide calls cleanup.
 */
package com.ralrenia.cache.cache;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.renmetor.frame.bean.ImageModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Loads ImageModel urls through the app's OkHttpClient (with its HTTP cache).
 */
public class OkHttpUrlLoader implements ModelLoader<ImageModel, InputStream> {
    private final OkHttpClient client;

    public OkHttpUrlLoader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull ImageModel model, int width, int height, @NonNull Options options) {
        // The model itself is the source key, so its equality decides which loads share cache
        // entries; width, height and options are not used.
        return new LoadData<>(model, new Fetcher(client, model));
    }

    @Override
    public boolean handles(@NonNull ImageModel model) {
        // Accepts every ImageModel, so this loader is tried for all of them.
        return true;
    }

    public static class Factory implements ModelLoaderFactory<ImageModel, InputStream> {
        private final OkHttpClient client;

        public Factory(OkHttpClient client) {
            this.client = client;
        }

        @NonNull
        @Override
        public ModelLoader<ImageModel, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new OkHttpUrlLoader(client);
        }

        @Override
        public void teardown() {
        }
    }

    private static class Fetcher implements DataFetcher<InputStream>, Callback {
        private final OkHttpClient client;
        private final ImageModel model;
        private DataCallback<? super InputStream> callback;
        private ResponseBody body;
        private InputStream stream;
        /**
         * volatile because cancel can run on a different thread from loadData, which assigns the
         * call.
         */
        private volatile Call call;

        Fetcher(OkHttpClient client, ImageModel model) {
            this.client = client;
            this.model = model;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            Request.Builder builder = new Request.Builder().url(model.toStringUrl());
            for (Map.Entry<String, String> header : model.getHeaders().entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
            // The callback is stored before enqueue, because OkHttp may call onResponse on its own
            // thread as soon as the call starts.
            this.callback = callback;
            call = client.newCall(builder.build());
            call.enqueue(this);
        }

        @Override
        public void onFailure(@NonNull Call call, @NonNull IOException e) {
            callback.onLoadFailed(e);
        }

        @Override
        public void onResponse(@NonNull Call call, @NonNull Response response) {
            // Kept even on failure, so cleanup can close the body.
            body = response.body();
            if (response.isSuccessful() && body != null) {
                // Wraps the stream with the declared length, which OkHttp reports as -1 when it is
                // unknown.
                stream = ContentLengthInputStream.obtain(body.byteStream(), body.contentLength());
                callback.onDataReady(stream);
            } else {
                // A non-2xx status or a missing body fails the load; for example, a 404 becomes
                // HttpException(message, 404).
                callback.onLoadFailed(new HttpException(response.message(), response.code()));
            }
        }

        @Override
        public void cleanup() {
            try {
                // The stream is closed before the body, and an IOException here is ignored so that
                // the body still gets closed.
                if (stream != null) stream.close();
            } catch (IOException ignored) {
            }
            if (body != null) body.close();
            callback = null;
        }

        @Override
        public void cancel() {
            // Reads the volatile field once, so the null check and the cancel act on the same
            // call.
            Call local = call;
            if (local != null) local.cancel();
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // Always REMOTE, even when OkHttp answered from its own disk cache.
            return DataSource.REMOTE;
        }
    }
}
