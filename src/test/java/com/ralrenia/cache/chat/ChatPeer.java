package com.ralrenia.cache.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrenia.cache.AppRun;
import com.ralrenia.cache.net.chat.WebSocketMsgUtils;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** A second chat user, connected to the stand-in's chat server as the app connects (uid + token). */
final class ChatPeer extends WebSocketClient {
    final List<JsonObject> got = new CopyOnWriteArrayList<>();

    private ChatPeer(String url) {
        super(URI.create(url));
    }

    static ChatPeer connect(StubServer server, String userId) {
        return connect(server, userId, server.store.newSession(server.store.findUser("user_id", userId)));
    }

    static ChatPeer connect(StubServer server, String userId, String token) {
        ChatPeer peer = new ChatPeer(server.chatUrl() + "?uid=" + userId + "&token=" + token);
        try {
            peer.connectBlocking();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        peer.await("init");
        return peer;
    }

    void send(String type, Object... data) {
        JsonObject d = new JsonObject();
        for (int i = 0; i < data.length; i += 2) d.addProperty((String) data[i], String.valueOf(data[i + 1]));
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.add("data", d);
        send(o.toString());
    }

    /** Waits (running the app's main looper) for a frame of this type, and takes it. */
    JsonObject await(String type) {
        JsonObject[] found = new JsonObject[1];
        AppRun.waitFor("a '" + type + "' frame for the peer", () -> {
            for (JsonObject o : got) {
                if (o.get("type").getAsString().equals(type)) {
                    got.remove(o);
                    found[0] = o;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    /** Waits for the app to start an activity from anywhere (the chat socket starts them on the application). */
    static Activity follow() {
        Intent[] next = new Intent[1];
        AppRun.waitFor("an activity started", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        try {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]);
            started.add(c);
            return c.setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Ends a test: the peer leaves, the app's socket closes, and the followed screens are destroyed (the host
     * destroys what finishes; Robolectric does not), so EventBus, a process static, holds none of them.
     */
    static void endTest(ChatPeer peer) throws InterruptedException {
        if (peer != null) peer.closeBlocking();
        WebSocketMsgUtils.INSTANCE.close();
        Thread.sleep(200);
        for (int i = started.size() - 1; i >= 0; i--) started.get(i).pause().stop().destroy();
        started.clear();
        // let EventBus's main-thread poster finish before the next test's looper
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public void onMessage(String message) {
        got.add(JsonParser.parseString(message).getAsJsonObject());
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
    }

    @Override
    public void onError(Exception ex) {
    }
}
