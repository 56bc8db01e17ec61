/*
 * getInstance keeps one handler per URL in a static map, using "" for a null URL. connect opens
 * the socket through a shared client that pings every 30 seconds. The listener methods compare the
 * socket that calls them with the current one, so events from a cancelled socket are dropped.
 * Status changes are forwarded to the single callback set through setSocketIOCallBack, and send
 * works only while the status is Open.
 */
package com.ralrenia.cache.net.chat;

import com.renmetor.frame.utils.AppLogs;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * OkHttp WebSocket client, one per URL. The status stays null until connect() is first called.
 */
public class WebSocketHandler extends WebSocketListener {
    /**
     * Handlers are never removed, and the map is only accessed inside synchronized getInstance.
     */
    private static final Map<String, WebSocketHandler> INSTANCES = new HashMap<>();
    /**
     * Shared by every handler; the 30-second pings keep each connection checked.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .pingInterval(30, TimeUnit.SECONDS)
            .build();

    private final String url;
    private WebSocket webSocket;
    private volatile ConnectStatus status;
    private WebSocketCallBack callBack;

    private WebSocketHandler(String url) {
        this.url = url;
    }

    public static synchronized WebSocketHandler getInstance(String url) {
        String key = url == null ? "" : url;
        WebSocketHandler handler = INSTANCES.get(key);
        if (handler == null) {
            handler = new WebSocketHandler(key);
            INSTANCES.put(key, handler);
        }
        return handler;
    }

    public synchronized void connect() {
        // A second connect while Connecting or Open does nothing. null, Closing, Closed and
        // Canceled all start a new socket.
        if (status == ConnectStatus.Open || status == ConnectStatus.Connecting) {
            return;
        }
        status = ConnectStatus.Connecting;
        try {
            webSocket = CLIENT.newWebSocket(new Request.Builder().url(url).build(), this);
        } catch (IllegalArgumentException e) {
            status = ConnectStatus.Canceled;
            if (callBack != null) callBack.onConnectError(e);
        }
    }

    public synchronized void reConnect() {
        if (webSocket != null) {
            // The old socket is cancelled and dropped first, so its late events fail the identity
            // checks. Clearing status makes sure connect does not skip.
            webSocket.cancel();
            webSocket = null;
        }
        status = null;
        connect();
    }

    public boolean send(String text) {
        // Not synchronized. Returns false when the socket is not Open or OkHttp refuses to queue
        // the message.
        return webSocket != null && status == ConnectStatus.Open && webSocket.send(text);
    }

    public synchronized boolean close() {
        if (webSocket == null) {
            return false;
        }
        status = ConnectStatus.Closing;
        // 1000 is the normal-closure code. The field is cleared at once, so the later onClosed
        // still reaches the callback because the field is null.
        boolean closed = webSocket.close(1000, "close");
        webSocket = null;
        return closed;
    }

    public void setSocketIOCallBack(WebSocketCallBack callBack) {
        this.callBack = callBack;
    }

    public ConnectStatus getStatus() {
        return status;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        if (webSocket != this.webSocket) return;
        status = ConnectStatus.Open;
        if (callBack != null) callBack.onOpen();
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        if (webSocket != this.webSocket) return;
        AppLogs.d("WebSocket", "onMessage==" + text);
        if (callBack != null) callBack.onMessage(text);
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        // Answers the peer's close so the closing handshake completes.
        webSocket.close(code, reason);
        if (webSocket == this.webSocket) status = ConnectStatus.Closing;
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        // Accepts the current socket, or any socket once close() has cleared the field.
        if (webSocket != this.webSocket && this.webSocket != null) return;
        status = ConnectStatus.Closed;
        if (callBack != null) callBack.onClose();
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        if (webSocket != this.webSocket) return;
        status = ConnectStatus.Canceled;
        if (callBack != null) callBack.onConnectError(t);
    }
}
