/*
 * Holds one download link as a title string and a URL string. The class is Serializable, so an
 * instance can be written with Java serialization, and neither field is checked or parsed.
 */
package com.ralrenia.cache.bean;

import java.io.Serializable;

/**
 * A BT download link of a movie.
 */
public class MoviesBt implements Serializable {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
