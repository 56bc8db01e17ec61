/*
 * Serializable state of one sign-in day: whether it was signed, its label, and how many views it
 * grants.
 */
package com.ralrenia.cache.bean;

import java.io.Serializable;

public class MySignInItemEntity implements Serializable{
    private boolean signed;//是否已签到
    private String times;//印期 周"星期一"
    private int view_times;//发放的观看次数

    public int getView_times() {
        return view_times;
    }

    public void setView_times(int view_times) {
        this.view_times = view_times;
    }

    /**
     * signed defaults to false and view_times to 0, so an entry never filled in reads as unsigned
     * with no reward.
     */
    public boolean isSigned() {
        return signed;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }
}
