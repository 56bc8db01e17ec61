/*
 * Single-field holder for the promotion link; the setter stores any string, null included, without
 * checks.
 */
package com.renmetor.frame.bean;

import java.io.Serializable;

/**
 * The user's promotion (share) link.
 */
public class PromoLink implements Serializable {
    private String link;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
