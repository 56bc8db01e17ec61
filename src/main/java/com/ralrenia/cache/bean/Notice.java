/*
 * Holds one notice or message as four strings and an int read flag, each with a getter and setter
 * and no checks.
 */
package com.ralrenia.cache.bean;

/**
 * A notice or message in the user's list; is_read 1 shows the unread dot.
 */
public class Notice {
    private String id;
    private String title;
    private String content;
    private String create_time;
    /**
     * An int that is 0 when unset. The setter changes only this object, so a list can flip the
     * flag in place once the item is opened.
     */
    private int is_read;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }
}
