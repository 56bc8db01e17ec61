package com.ralrenia.cache.bean.config;

import java.io.Serializable;
import java.util.List;

/**
 * Config of the win bulletins: the pages showing them ("1", "2"), status 1 = on,
 * interval in minutes between flips and times the number of rounds.
 */
public class WinEntity implements Serializable {
    private List<WinNewEntity> games;
    private List<String> pages;
    private int status;
    private int interval;
    private Integer times;

    public List<WinNewEntity> getGames() {
        return games;
    }

    public void setGames(List<WinNewEntity> games) {
        this.games = games;
    }

    public List<String> getPages() {
        return pages;
    }

    public void setPages(List<String> pages) {
        this.pages = pages;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public Integer getTimes() {
        return times;
    }

    public void setTimes(Integer times) {
        this.times = times;
    }
}
