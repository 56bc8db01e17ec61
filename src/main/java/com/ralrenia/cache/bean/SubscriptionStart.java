package com.ralrenia.cache.bean;

/**
 * A star the user follows. An empty one (no star_id) is the trailing "more" tile.
 */
public class SubscriptionStart {
    private String star_id;
    private String uname;
    private String avatar;

    public String getStar_id() {
        return star_id;
    }

    public void setStar_id(String star_id) {
        this.star_id = star_id;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
