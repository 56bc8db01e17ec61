package com.ralrenia.cache.bean;

/**
 * Download address of one movie for caching.
 */
public class CacheUrl {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
