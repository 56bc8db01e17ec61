/*
 * Holds one joined user as four strings, each with a getter and setter. create_time stays a string
 * and is not parsed.
 */
package com.ralrenia.cache.bean;

/**
 * A user who joined through the user's promotion, with the reward (content).
 */
public class MyShareHistoryItemEntity {
    private String account;
    /**
     * Shown exactly as given; no masking or format check is done here.
     */
    private String mobile;
    private String create_time;
    /**
     * The reward is kept as free text rather than a number, so amounts are not summed here.
     */
    private String content;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
