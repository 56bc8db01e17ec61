package com.ralrenia.cache.bean;

import java.io.Serializable;

/**
 * The latest app version: is_new 1 means it is newer than the installed one; url is the download link,
 * content the release notes, is_force 1 makes the update compulsory.
 */
public class AppVersion implements Serializable {
    private int is_new;
    private String version;
    private String url;
    private String content;
    private int is_force;

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIs_force() {
        return is_force;
    }

    public void setIs_force(int is_force) {
        this.is_force = is_force;
    }
}
