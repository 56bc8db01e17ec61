package com.ralrenia.cache.bean;

/**
 * An HTML text from the server (agreement, notice, message, scan result).
 */
public class HtmlEntiy {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
