/*
 * Three String properties, pic, title and describe, each behind a getter and setter that pass the
 * value through unchanged; all read null until set.
 */
package com.ralrenia.cache.bean;

/**
 * Header of a special topic page.
 */
public class ThemeDetail {
    private String pic;
    private String title;
    private String describe;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
