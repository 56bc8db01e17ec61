/*
 * Holds one sent feedback as three strings, each with a getter and setter. Nothing is checked or
 * converted, so every field stays null until it is set.
 */
package com.ralrenia.cache.bean;

/**
 * A feedback the user sent.
 */
public class FeedBack {
    /**
     * Kept as a plain string, not a parsed date, and handed back exactly as it was set.
     */
    private String create_time;
    private String feedback_type;
    private String content;

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getFeedback_type() {
        return feedback_type;
    }

    public void setFeedback_type(String feedback_type) {
        this.feedback_type = feedback_type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
