/*
 * Serializable room bean with an int id and type, two image strings, a start and end time, and the
 * admin's id. All members are plain getter/setter pairs.
 */
package com.ralrenia.cache.bean.chat;

import java.io.Serializable;

/**
 * A chat room. type 1 is open (no lock); start_time and end_time are in seconds; admin_id is the room admin's user id.
 */
public class ChatRoomBean implements Serializable {
    private int id;
    private String title;
    private int type;
    private String back_img;
    private String room_img;
    /**
     * Seconds, not milliseconds: a System.currentTimeMillis reading must be divided by 1000 before
     * it is compared with these, so 90,000 ms becomes 90.
     */
    private long start_time;
    private long end_time;
    /**
     * admin_id is a String while the user ids in the chat beans are ints, so comparing them needs
     * a conversion on one side, for example String.valueOf(user_id).
     */
    private String admin_id;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBack_img() {
        return back_img;
    }

    public void setBack_img(String back_img) {
        this.back_img = back_img;
    }

    public String getRoom_img() {
        return room_img;
    }

    public void setRoom_img(String room_img) {
        this.room_img = room_img;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public String getAdmin_id() {
        return admin_id;
    }

    public void setAdmin_id(String admin_id) {
        this.admin_id = admin_id;
    }
}
