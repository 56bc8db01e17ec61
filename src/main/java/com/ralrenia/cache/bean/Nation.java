/*
 * Holds one region entry: an int id, a title and a check flag that starts false. Nothing here
 * clears the flag on other entries, so callers must enforce a single choice themselves.
 */
package com.ralrenia.cache.bean;

/**
 * A region (nation) filter entry; check marks the chosen one.
 */
public class Nation {
    private int id;
    private String title;
    private boolean check;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
