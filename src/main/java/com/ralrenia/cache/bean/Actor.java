/*
 * Holds an actor's id, name (uname), avatar and follow flag, with plain getters and setters.
 */
package com.ralrenia.cache.bean;

import java.io.Serializable;

/**
 * A star acting in a movie; is_subscrib is 1 when the user follows her.
 */
public class Actor implements Serializable {
    private String id;
    private String uname;
    private String avatar;
    /**
     * An int, not a boolean; it stays 0 when unset, and the code gives meaning only to 1.
     */
    private int is_subscrib;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getIs_subscrib() {
        return is_subscrib;
    }

    public void setIs_subscrib(int is_subscrib) {
        this.is_subscrib = is_subscrib;
    }
}
