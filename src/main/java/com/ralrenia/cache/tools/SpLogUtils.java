package com.ralrenia.cache.tools;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * x-request-data 请求头: the request time, Base64-encoded.
 */
public class SpLogUtils {

    /** Whole seconds since the epoch (10 digits). */
    public static String getSignTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String en(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
    }
}
