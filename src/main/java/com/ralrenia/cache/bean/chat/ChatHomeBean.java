/*
 * Holds the chat home data: a list of banner ads, a list of chat rooms and a list of users in the
 * active field. Each list has a getter and setter pair, but the fields are also public, so callers
 * can read or write them directly. Nothing here copies the lists or replaces null.
 */
package com.ralrenia.cache.bean.chat;

import com.renmetor.frame.bean.Advertisment;

import java.io.Serializable;
import java.util.List;

public class ChatHomeBean implements Serializable {

    public List<Advertisment> chat_banners;//轮播图
    public List<ChatRoomBean> all_chat_room;//聊天室列表
    public List<ChatUserBean> active;

    public List<Advertisment> getChat_banners() {
        return chat_banners;
    }

    public void setChat_banners(List<Advertisment> chat_banners) {
        this.chat_banners = chat_banners;
    }

    public List<ChatRoomBean> getAll_chat_room() {
        return all_chat_room;
    }

    public void setAll_chat_room(List<ChatRoomBean> all_chat_room) {
        this.all_chat_room = all_chat_room;
    }

    public List<ChatUserBean> getActive() {
        return active;
    }

    public void setActive(List<ChatUserBean> active) {
        this.active = active;
    }
}
