package com.ralrenia.cache.bean;

/**
 * Reply to an SMS code request; code is the code sent, filled in for the user.
 */
public class SmsCode {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
