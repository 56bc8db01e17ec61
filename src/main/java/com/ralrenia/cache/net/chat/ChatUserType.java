/*
 * Six kinds of member change, from joining to muting and unmuting.
 */
package com.ralrenia.cache.net.chat;

/**
 * 聊天室成员变化类型
 */
public enum ChatUserType {
    ADD, LEAVE, REMOVE, MUTE, OPEN_MUTE, LIST
}
