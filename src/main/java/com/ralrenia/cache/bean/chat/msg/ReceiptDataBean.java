/*
 * Serializable container that groups chat data: a single record, two record lists, a client list,
 * one user entry, room details and several numeric fields. Every field is private and reached only
 * through its getter and setter, which store and return references as given with no checks. Int
 * fields stay 0 and object fields stay null until set, so a reader cannot tell a missing number
 * from a real 0.
 */
package com.ralrenia.cache.bean.chat.msg;

import com.ralrenia.cache.bean.chat.ChatRoomBean;

import java.io.Serializable;
import java.util.List;

public class ReceiptDataBean implements Serializable {

    private ReceiptItemBean chatdata;//聊天记录
    /**
     * chatlog and log hold the same element type but have separate accessors, so filling one
     * leaves the other null.
     */
    private List<ReceiptItemBean> chatlog;//聊天log
    private List<ReceiptItemBean> log;//聊天log
    /**
     * The entries here share their type with uinfo, and with the members list of
     * ChatSearUInfoBean.
     */
    private List<ReceiptUInfoBean> clients_list;//聊天用户列表
    private ReceiptUInfoBean uinfo;

    private int room_id;
    private int is_say;

    private int user_id;
    private String nick_name;
    private int no_read;//未读消息数量
    private String room_title;
    private int optype;
    /**
     * Holds a full ChatRoomBean, kept apart from the flat room_id and room_title fields; setting
     * one does not update the others.
     */
    private ChatRoomBean room_info;//房间信息
    /**
     * count and id are separate from room_id and user_id and are not derived from any list size
     * here.
     */
    private int count;
    private int id;

    public ReceiptItemBean getChatdata() {
        return chatdata;
    }

    public void setChatdata(ReceiptItemBean chatdata) {
        this.chatdata = chatdata;
    }

    public int getNo_read() {
        return no_read;
    }

    public void setNo_read(int no_read) {
        this.no_read = no_read;
    }

    public List<ReceiptItemBean> getChatlog() {
        return chatlog;
    }

    public void setChatlog(List<ReceiptItemBean> chatlog) {
        this.chatlog = chatlog;
    }

    public ReceiptUInfoBean getUinfo() {
        return uinfo;
    }

    public void setUinfo(ReceiptUInfoBean uinfo) {
        this.uinfo = uinfo;
    }

    public List<ReceiptUInfoBean> getClients_list() {
        return clients_list;
    }

    public void setClients_list(List<ReceiptUInfoBean> clients_list) {
        this.clients_list = clients_list;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<ReceiptItemBean> getLog() {
        return log;
    }

    public void setLog(List<ReceiptItemBean> log) {
        this.log = log;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRoom_title() {
        return room_title;
    }

    public void setRoom_title(String room_title) {
        this.room_title = room_title;
    }

    public int getOptype() {
        return optype;
    }

    public void setOptype(int optype) {
        this.optype = optype;
    }

    public ChatRoomBean getRoom_info() {
        return room_info;
    }

    public void setRoom_info(ChatRoomBean room_info) {
        this.room_info = room_info;
    }

    public int getIs_say() {
        return is_say;
    }

    public void setIs_say(int is_say) {
        this.is_say = is_say;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }
}
