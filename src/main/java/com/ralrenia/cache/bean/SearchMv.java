/*
 * Plain data holder with six String properties, each behind a getter and setter that store or
 * return the reference as given. A field reads null until its setter runs.
 */
package com.ralrenia.cache.bean;

/**
 * A search hit: a movie (title, cover, score), star (uname, avatar) or product (icon).
 */
public class SearchMv {
    private String title;
    private String uname;
    /**
     * score stays text, so nothing here parses it or checks that it is numeric; a caller that
     * wants a number must convert it itself.
     */
    private String score;
    private String avatar;
    private String icon;
    private String cover;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
