/*
 * Movies subtype that carries a click count twice, as an int and as a preformatted string. The two
 * are set separately, and nothing here keeps them in step.
 */
package com.ralrenia.cache.bean;

import com.renmetor.frame.bean.Movies;

/**
 * Description:明星详情
 */
public class ActorMovie extends Movies {
    private int click_num;
    private String click_num_str;

    public void setClick_num(int click_num) {
        this.click_num = click_num;
    }

    public int getClick_num() {
        return click_num;
    }

    public void setClick_num_str(String click_num_str) {
        this.click_num_str = click_num_str;
    }

    public String getClick_num_str() {
        return click_num_str;
    }
}
