/*
 * Carries one movie of a tag filter result, with its id, title, score, cover, price, a type code,
 * a bought flag and its VideoTag list. Score and price are kept as strings, so any number
 * formatting is left to the code that reads them. No method checks or converts a value.
 */
package com.ralrenia.cache.bean;

import java.util.List;

/**
 * A movie in a tag filter result, with its tags.
 */
public class MoviesAndTag {
    private String id;
    private String title;
    private String score;
    private String cover;
    /**
     * Null until set, and nothing here replaces it with an empty list.
     */
    private List<VideoTag> tags;
    private String price;
    private int type;
    /**
     * Defaults to 0. The setter lets a list change the flag in place without reloading the item.
     */
    private int is_buy;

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

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public List<VideoTag> getTags() {
        return tags;
    }

    public void setTags(List<VideoTag> tags) {
        this.tags = tags;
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
}
