/*
 * WebSocketHandler sets these, from Connecting in connect() to Canceled on failure.
 */
package com.ralrenia.cache.net.chat;

/**
 * WebSocket 连接状态
 */
public enum ConnectStatus {
    Connecting, Open, Closing, Closed, Canceled
}
