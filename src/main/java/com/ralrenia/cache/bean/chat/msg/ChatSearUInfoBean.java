/*
 * Serializable holder for a single list of member entries, read and replaced whole through its
 * getter and setter, and null until set.
 */
package com.ralrenia.cache.bean.chat.msg;

import java.io.Serializable;
import java.util.List;

/*
 * 群信息成员列表
 * */
public class ChatSearUInfoBean implements Serializable {

    private List<ReceiptUInfoBean> members;

    public List<ReceiptUInfoBean> getMembers() {
        return members;
    }

    public void setMembers(List<ReceiptUInfoBean> members) {
        this.members = members;
    }

}
