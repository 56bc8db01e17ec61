/*
 * Bean with int type and status and String amount and addtime, each a plain getter/setter pair.
 */
package com.ralrenia.cache.bean.vip;

/**
 * A recharge or spending record; status 0 means done.
 */
public class PayHistoryItemEntity {
    private int type;
    /**
     * amount and addtime stay as received text; nothing here parses them into a number or a date.
     */
    private String amount;
    private int status;
    private String addtime;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
