/*
 * Holds a product entry as strings plus two numbers: subscribs as a boxed Integer and is_subscrib
 * as an int flag. The class is Serializable, so the whole object can be written with Java
 * serialization. No method checks a value.
 */
package com.ralrenia.cache.bean;

import java.io.Serializable;

/**
 * The product (series) a movie belongs to, with its subscriber count and the user's subscription flag.
 */
public class MoviesProduct implements Serializable {
    private String id;
    private String title;
    private String icon;
    /**
     * Boxed, so it is null rather than 0 when unset. Unboxing it into an int while it is null
     * throws a NullPointerException.
     */
    private Integer subscribs;
    /**
     * A primitive flag that is 0 when unset. Change it together with subscribs so the count
     * matches; for example, subscribing moves the count from 10 to 11.
     */
    private int is_subscrib;
    /**
     * plays and videos are strings here, while ProductDetail keeps videos as an int, so the value
     * must be converted when copied between the two.
     */
    private String plays;
    private String videos;
    private String nation;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Integer getSubscribs() {
        return subscribs;
    }

    public void setSubscribs(Integer subscribs) {
        this.subscribs = subscribs;
    }

    public int getIs_subscrib() {
        return is_subscrib;
    }

    public void setIs_subscrib(int is_subscrib) {
        this.is_subscrib = is_subscrib;
    }

    public String getPlays() {
        return plays;
    }

    public void setPlays(String plays) {
        this.plays = plays;
    }

    public String getVideos() {
        return videos;
    }

    public void setVideos(String videos) {
        this.videos = videos;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }
}
