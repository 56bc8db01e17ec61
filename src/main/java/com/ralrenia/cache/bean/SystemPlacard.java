package com.ralrenia.cache.bean;

import java.io.Serializable;

/**
 * A system notice shown in a dialog; content is HTML.
 */
public class SystemPlacard implements Serializable {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
