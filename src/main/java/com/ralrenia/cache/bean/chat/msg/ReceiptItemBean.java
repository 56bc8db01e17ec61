/*
 * One chat record that a list adapter can show, sort and serialize. Its view type is the ordinal
 * of its ChatMsgType, which starts as RECEIVE. compareTo orders records by send_time, newest
 * first. The other fields are plain values set through setters, and the send status and message id
 * stay null until set.
 */
package com.ralrenia.cache.bean.chat.msg;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ralrenia.cache.net.chat.ChatMsgType;
import com.ralrenia.cache.net.chat.MsgSendStatus;

import java.io.Serializable;

public class ReceiptItemBean implements Serializable, MultiItemEntity, Comparable<ReceiptItemBean> {

    private int id;
    private int from_id;
    private int to_id;
    private int room_id;
    private String from_avatar;
    private String from_name;
    private int sex;
    private int log;
    private int no_read;
    private int to_room_id;
    private String content;
    /**
     * The default means a record built with the no-argument constructor counts as received.
     * Passing null to setType makes getItemType throw NullPointerException.
     */
    private ChatMsgType type = ChatMsgType.RECEIVE;
    private MsgSendStatus SentStatus;
    private long send_time;
    private String msgId;

    public ReceiptItemBean() {
    }

    /**
     * Sets only the type and text, leaving every id, send_time and the sender fields at 0 or null.
     */
    public ReceiptItemBean(ChatMsgType type, String content) {
        this.type = type;
        this.content = content;
    }

    public int getFrom_id() {
        return from_id;
    }

    public void setFrom_id(int from_id) {
        this.from_id = from_id;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public String getFrom_avatar() {
        return from_avatar;
    }

    public void setFrom_avatar(String from_avatar) {
        this.from_avatar = from_avatar;
    }

    public String getFrom_name() {
        return from_name;
    }

    public void setFrom_name(String from_name) {
        this.from_name = from_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTo_room_id() {
        return to_room_id;
    }

    public void setTo_room_id(int to_room_id) {
        this.to_room_id = to_room_id;
    }

    public int getTo_id() {
        return to_id;
    }

    public void setTo_id(int to_id) {
        this.to_id = to_id;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public ChatMsgType getType() {
        return type;
    }

    public void setType(ChatMsgType type) {
        this.type = type;
    }

    public int getLog() {
        return log;
    }

    public void setLog(int log) {
        this.log = log;
    }

    public MsgSendStatus getSentStatus() {
        return SentStatus;
    }

    public void setSentStatus(MsgSendStatus sentStatus) {
        SentStatus = sentStatus;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNo_read() {
        return no_read;
    }

    public void setNo_read(int no_read) {
        this.no_read = no_read;
    }

    public long getSend_time() {
        return send_time;
    }

    public void setSend_time(long send_time) {
        this.send_time = send_time;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    @Override
    public int getItemType() {
        // The view type follows the declaration order of the ChatMsgType constants, so reordering
        // them changes every number an adapter has registered layouts for.
        return type.ordinal();
    }

    // 按发送时间倒序
    @Override
    public int compareTo(ReceiptItemBean o) {
        // Arguments are swapped to reverse the order: with o at 200 and this at 100, the result is
        // 1, so this sorts after o. Long.compare avoids the overflow a subtraction could hit, and
        // equal times give 0, so a stable sort keeps their order.
        return Long.compare(o.getSend_time(), getSend_time());
    }

}
