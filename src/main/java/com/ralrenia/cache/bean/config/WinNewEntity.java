/*
 * Serializable bean of five String properties with plain getters and setters; none is parsed or
 * validated here.
 */
package com.ralrenia.cache.bean.config;

import java.io.Serializable;

/**
 * A win bulletin: who won how much in which game; url_type "1" opens url as a game page.
 */
public class WinNewEntity implements Serializable {
    private String account;
    private String game;
    private String money;
    /**
     * url_type is text, so a check for the game-page case must compare with the string "1"; the
     * number 1 or " 1" would not be equal to it.
     */
    private String url_type;
    private String url;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getGame() {
        return game;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getUrl_type() {
        return url_type;
    }

    public void setUrl_type(String url_type) {
        this.url_type = url_type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
