/*
 * Holds one movie row for the history or download lists. It mixes data fields (ids, title, cover,
 * duration, tags, price, type, is_buy, create_time) with local state: the attached download task
 * and the editing selection. It has only getters and setters, with no logic.
 */
package com.ralrenia.cache.bean;

import com.arialyy.aria.core.common.AbsEntity;
import java.util.List;

/**
 * A movie in the watch history or the download list. mid is the movie id; entity is the Aria download task
 * (not from JSON); selected marks it while editing.
 */
public class CacheMovie {
    private String id;
    private String mid;
    private String url;
    private String title;
    private String cover;
    private String duration;
    /**
     * Being transient, the task is skipped by serializers that honour the modifier, so it is null
     * after loading and must be attached by hand.
     */
    private transient AbsEntity entity;
    /**
     * Local state only: each new object starts unselected until the user edits the list.
     */
    private boolean selected;
    private List<VideoTag> tags;
    /**
     * Kept as text exactly as set; nothing here parses it.
     */
    private String create_time;
    /**
     * A string, so no arithmetic or formatting is done on it here.
     */
    private String price;
    private int type;
    private int is_buy;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public AbsEntity getEntity() {
        return entity;
    }

    public void setEntity(AbsEntity entity) {
        this.entity = entity;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<VideoTag> getTags() {
        return tags;
    }

    public void setTags(List<VideoTag> tags) {
        this.tags = tags;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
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
