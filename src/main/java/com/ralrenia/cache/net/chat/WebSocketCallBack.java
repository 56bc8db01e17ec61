/*
 * WebSocketHandler passes its socket's open, text, close and error events here.
 */
package com.ralrenia.cache.net.chat;

/**
 * WebSocket 回调
 */
public interface WebSocketCallBack {
    void onMessage(String text);

    void onOpen();

    void onClose();

    void onConnectError(Throwable t);
}
