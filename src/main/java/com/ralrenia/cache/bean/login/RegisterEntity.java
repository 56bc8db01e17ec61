package com.ralrenia.cache.bean.login;

/**
 * Reply of a registration: the new identity; reg_sms "1" asks to bind a phone next.
 */
public class RegisterEntity {
    private String user_id;
    private String token;
    private String reg_sms;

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

    public String getReg_sms() {
        return reg_sms;
    }

    public void setReg_sms(String reg_sms) {
        this.reg_sms = reg_sms;
    }
}
