/*
 * Models one comment as a tree: each comment holds its own fields plus a list of replies of the
 * same type, so replies can nest. replys_num is stored apart from replys and is not derived from
 * its size, so the two can differ. Counts and flags are plain ints with no range check.
 */
package com.ralrenia.cache.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A comment on a movie with its first replies. sex: 1 male, 2 female; is_up is 1 when the user liked it.
 */
public class MoviesComment implements Serializable {
    private String id;
    private String avatar;
    private String nick_name;
    private String create_time;
    private String content;
    private int sex;
    private int is_vip;
    private int is_up;
    /**
     * Like count. The setter changes only this field, so is_up and up_num must be updated together
     * to stay consistent; for example, liking sets is_up to 1 and raises up_num from 4 to 5.
     */
    private int up_num;
    /**
     * Null until set, so code that walks the reply tree must allow a comment whose replys is null.
     */
    private List<MoviesComment> replys;
    private int replys_num;

    /**
     * Leaves every field at its default: strings and replys are null, and the ints are 0.
     */
    public MoviesComment() {
    }

    /**
     * Sets only content. The id, author fields, counts and replys keep their defaults of null or
     * 0.
     */
    public MoviesComment(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public int getIs_up() {
        return is_up;
    }

    public void setIs_up(int is_up) {
        this.is_up = is_up;
    }

    public int getUp_num() {
        return up_num;
    }

    public void setUp_num(int up_num) {
        this.up_num = up_num;
    }

    public List<MoviesComment> getReplys() {
        return replys;
    }

    public void setReplys(List<MoviesComment> replys) {
        this.replys = replys;
    }

    public int getReplys_num() {
        return replys_num;
    }

    public void setReplys_num(int replys_num) {
        this.replys_num = replys_num;
    }
}
