package com.ralrenia.cache.bean.chat.msg;

import java.io.Serializable;

/**
 * A frame received on the chat websocket: its type, result code and message, and the payload.
 */
public class ReceiptBean implements Serializable {
    private String type;
    private int code;
    private String msg;
    private ReceiptDataBean data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ReceiptDataBean getData() {
        return data;
    }

    public void setData(ReceiptDataBean data) {
        this.data = data;
    }
}
