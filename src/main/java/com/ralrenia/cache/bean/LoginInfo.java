/*
 * Plain holder for a mobile login: phone number, password and country code, all as strings. Unlike
 * most beans here it does not implement Serializable, and nothing validates or formats the values.
 */
package com.ralrenia.cache.bean;

public class LoginInfo {
    private String loginMobile;//手机号
    private String loginPwd;//密码
    private String contryCode;

    public String getContryCode() {
        return contryCode;
    }

    public void setContryCode(String contryCode) {
        this.contryCode = contryCode;
    }

    public String getLoginMobile() {
        return loginMobile;
    }

    public void setLoginMobile(String loginMobile) {
        this.loginMobile = loginMobile;
    }

    public String getLoginPwd() {
        return loginPwd;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }
}
