/*
 * Serializable bean for one room member: id, name, avatar, sex, and the admin and speak flags,
 * each a plain getter/setter pair.
 */
package com.ralrenia.cache.bean.chat.msg;

import java.io.Serializable;

/**
 * A user in a chat room. is_admin 1 marks the admins; is_say 0 means muted.
 */
public class ReceiptUInfoBean implements Serializable {
    private int id;
    private String nick_name;
    private String avatar;
    private int sex;
    private int is_admin;
    private int is_say;

    /**
     * Lets a library create an empty instance and fill it through setters or fields.
     */
    public ReceiptUInfoBean() {
    }

    /**
     * Stores user_id into id and sets the name only. sex, is_admin and is_say stay 0, so such a
     * user reads as muted until setIs_say is called.
     */
    public ReceiptUInfoBean(int user_id, String nick_name) {
        this.id = user_id;
        this.nick_name = nick_name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getIs_admin() {
        return is_admin;
    }

    public void setIs_admin(int is_admin) {
        this.is_admin = is_admin;
    }

    public int getIs_say() {
        return is_say;
    }

    public void setIs_say(int is_say) {
        this.is_say = is_say;
    }
}
