package com.ralrenia.cache.bean;

/**
 * Reply to a recharge: url is the payment page to open.
 */
public class PayResult {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
