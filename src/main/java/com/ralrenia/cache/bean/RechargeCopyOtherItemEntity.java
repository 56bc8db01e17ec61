/*
 * Holds one help contact as three strings, a title and two contact ids, each with a getter and
 * setter. Each field is null until set, so check it before copying.
 */
package com.ralrenia.cache.bean;

/**
 * A recharge help contact with its WeChat and QQ ids.
 */
public class RechargeCopyOtherItemEntity {
    private String title;
    private String weixin;
    private String qq;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }
}
