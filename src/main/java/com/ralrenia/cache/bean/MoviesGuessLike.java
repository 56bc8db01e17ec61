package com.ralrenia.cache.bean;

/**
 * A movie in the "guess you like" row.
 */
public class MoviesGuessLike {
    private String title;
    private String cover;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
