/*
 * Holds one feedback type as an id string, a title string and a selected flag. Only the setter
 * changes the flag.
 */
package com.ralrenia.cache.bean;

/**
 * A feedback type the user picks before sending feedback.
 */
public class FeedBackType {
    private String id;
    private String title;
    /**
     * Defaults to false, so a new instance starts unselected.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
