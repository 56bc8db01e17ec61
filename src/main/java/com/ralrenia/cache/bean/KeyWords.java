/*
 * Wraps one keyword string in a Serializable object. The string stays null until it is set.
 */
package com.ralrenia.cache.bean;

import java.io.Serializable;

/**
 * A search history keyword.
 */
public class KeyWords implements Serializable {
    private String keywords;

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }
}
