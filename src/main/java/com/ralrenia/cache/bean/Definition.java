package com.ralrenia.cache.bean;

import java.io.Serializable;

/**
 * Play URLs of a movie per quality: low (SD), mid (HD), up (full HD).
 */
public class Definition implements Serializable {
    private String low;
    private String mid;
    private String up;

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getUp() {
        return up;
    }

    public void setUp(String up) {
        this.up = up;
    }
}
