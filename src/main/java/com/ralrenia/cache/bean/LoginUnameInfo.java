/*
 * Plain holder for a username-and-password login. Like LoginInfo, it is not Serializable and
 * stores both values unchecked.
 */
package com.ralrenia.cache.bean;

public class LoginUnameInfo {
    private String loginUname;
    private String loginPwd;

    public String getLoginUname() {
        return loginUname;
    }

    public void setLoginUname(String loginUname) {
        this.loginUname = loginUname;
    }

    public String getLoginPwd() {
        return loginPwd;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }
}
