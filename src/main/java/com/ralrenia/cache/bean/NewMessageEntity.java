/*
 * Serializable set of unread indicators: int flags for new messages, notices and payment messages,
 * plus a list of payment message items.
 */
package com.ralrenia.cache.bean;

import java.io.Serializable;
import java.util.List;

public class NewMessageEntity implements Serializable {
    private int new_message;//是否有新Inbox
    private int new_notice;//是有有新公告
    private int pay_message;//充值信息
    /**
     * The three flags are ints that are 0 when never set, and this class does not interpret them;
     * paymsg stays null, not empty, until set.
     */
    private List<NewMessageItemEntity> paymsg;

    public int getNew_message() {
        return new_message;
    }

    public void setNew_message(int new_message) {
        this.new_message = new_message;
    }

    public int getNew_notice() {
        return new_notice;
    }

    public void setNew_notice(int new_notice) {
        this.new_notice = new_notice;
    }

    public int getPay_message() {
        return pay_message;
    }

    public void setPay_message(int pay_message) {
        this.pay_message = pay_message;
    }

    public List<NewMessageItemEntity> getPaymsg() {
        return paymsg;
    }

    public void setPaymsg(List<NewMessageItemEntity> paymsg) {
        this.paymsg = paymsg;
    }
}
