/*
 * Serializable bean with four getter/setter pairs. user_id and sex default to 0, and avatar and
 * nick_name to null, until set; no value is checked or converted.
 */
package com.ralrenia.cache.bean.chat;

import java.io.Serializable;

/**
 * An active chat user shown on the found tab.
 */
public class ChatUserBean implements Serializable {
    private int user_id;
    private String avatar;
    private String nick_name;
    /**
     * sex is kept as a raw int; its values are not mapped here.
     */
    private int sex;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
