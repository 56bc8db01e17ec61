package com.ralrenia.cache.bean;

import java.io.Serializable;

/**
 * A payment notice; content is the text shown in the payment-success dialog.
 */
public class NewMessageItemEntity implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
