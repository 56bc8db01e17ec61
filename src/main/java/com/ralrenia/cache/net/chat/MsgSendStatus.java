/*
 * Send state of a chat message: sending, failed or sent.
 */
package com.ralrenia.cache.net.chat;

/**
 * 消息发送状态
 */
public enum MsgSendStatus {
    SENDING, FAILED, SENT
}
