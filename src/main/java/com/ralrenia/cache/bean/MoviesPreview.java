/*
 * Serializable entry for one preview moment of a movie, as held in MoviesDetail.hots. All four
 * values are Strings and are null until set.
 */
package com.ralrenia.cache.bean;

import java.io.Serializable;

public class MoviesPreview implements Serializable{
    /**
     * id
     */
    private String id;
    /**
     * 第几分钟
     */
    private String hot_index;
    /**
     * 时间
     */
    private String hot_time;
    /**
     * 预览图
     */
    private String hot_pic;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * hot_index and hot_time are text, so sorting or arithmetic needs parsing first; a plain
     * string sort would put "10" before "9".
     */
    public String getHot_index() {
        return hot_index;
    }

    public void setHot_index(String hot_index) {
        this.hot_index = hot_index;
    }

    public String getHot_time() {
        return hot_time;
    }

    public void setHot_time(String hot_time) {
        this.hot_time = hot_time;
    }

    public String getHot_pic() {
        return hot_pic;
    }

    public void setHot_pic(String hot_pic) {
        this.hot_pic = hot_pic;
    }
}
