/*
 * Plain holder for one movie entry of a list, read and written only through getters and setters
 * with no logic between them. Until a setter runs, the int flags and counts stay at Java's default
 * 0 and the String fields stay null. An unfilled entry therefore reads as type 0, not bought, not
 * liked and not cached. It is Serializable, so a whole entry can go through Java serialization as
 * one object.
 */
package com.renmetor.frame.bean;

import java.io.Serializable;

/**
 * A movie in a list. type: 1 free, 2 paid, 3 VIP; is_buy, is_like, is_folder, is_cache are 1 when set.
 * allow_download "0" forbids caching.
 */
public class Movies implements Serializable {
    /**
     * The id is kept as text, and nothing here parses it as a number.
     */
    private String id;
    private String title;
    private String cover;
    private String cover_vertical;
    private String url;
    /**
     * The price arrives as text. Any arithmetic, such as feeding ConvertUtil.formatDouble, needs
     * the caller to parse it first.
     */
    private String price;
    /**
     * An unset type stays 0, which matches none of the free, paid or VIP values.
     */
    private int type;
    private int is_buy;
    /**
     * A float, so a score like 8.5 keeps its fraction.
     */
    private float score;
    /**
     * Kept as the text received, not as a number of seconds.
     */
    private String duration;
    /**
     * This is a String, unlike the int flags, so the "0" check has to be a string comparison.
     */
    private String allow_download;
    private int is_folder;
    private int is_like;
    /**
     * up_num and comment_num are plain counts with their own setters; changing is_like or posting
     * a comment does not change them here.
     */
    private int up_num;
    private int is_cache;
    private int comment_num;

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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCover_vertical() {
        return cover_vertical;
    }

    public void setCover_vertical(String cover_vertical) {
        this.cover_vertical = cover_vertical;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIs_buy() {
        return is_buy;
    }

    public void setIs_buy(int is_buy) {
        this.is_buy = is_buy;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getAllow_download() {
        return allow_download;
    }

    public void setAllow_download(String allow_download) {
        this.allow_download = allow_download;
    }

    public int getIs_folder() {
        return is_folder;
    }

    public void setIs_folder(int is_folder) {
        this.is_folder = is_folder;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public int getUp_num() {
        return up_num;
    }

    public void setUp_num(int up_num) {
        this.up_num = up_num;
    }

    public int getIs_cache() {
        return is_cache;
    }

    public void setIs_cache(int is_cache) {
        this.is_cache = is_cache;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }
}
