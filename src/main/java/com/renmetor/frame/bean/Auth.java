package com.renmetor.frame.bean;

import java.io.Serializable;

/**
 * Login identity sent with each request. new_vip is 1 when the login granted a free day of VIP.
 */
public class Auth implements Serializable {
    private String user_id;
    private String token;
    private Integer new_vip;

    public Auth() {
    }

    public Auth(String user_id, String token) {
        this.user_id = user_id;
        this.token = token;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Integer getNew_vip() {
        return new_vip;
    }

    public void setNew_vip(Integer new_vip) {
        this.new_vip = new_vip;
    }
}
