package com.ralrenia.cache.net.chat;

/**
 * 聊天消息类型; the ordinal is the list view type.
 */
public enum ChatMsgType {
    HINT, RECEIVE, SEND
}
