/*
 * Default video API and upload hosts, used when no host is stored.
 */
package com.ralrenia.shortvideo.net;

public class BaseUrl {
    public static String BASE_URL = "https://api.video.example";
    public static String UPLOAD_URL = "https://upload.video.example/";

}
