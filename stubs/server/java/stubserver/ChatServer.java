// Part of the backend stand-in (stubs/server): the chat websocket server (Java-WebSocket does the protocol) and
// the chat endpoints. Members connect with ?uid=&token= (as WebSocketMsgUtils builds the URL); frames are
// {"type","data"} in and {"type","code","msg","data"} out: rooms (enter, send_to_group, back_room), private chat
// (send_to_user, private_log; kept for users offline), invitations (invite, invite_reback) and the room admin's
// kick / mute / unmute (forbidden), all relayed between the connected users.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubserver.ContentData.*;
import static stubserver.MemberData.*;

class ChatServer extends WebSocketServer {
    private static final int LOG_SIZE = 100;
    private final StubServer server;
    private final Store st;
    /** Connected users, and the room each one is in. */
    private final Map<WebSocket, JsonObject> users = new HashMap<>();
    private final Map<WebSocket, Integer> rooms = new HashMap<>();

    ChatServer(StubServer server, int port) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        this.server = server;
        this.st = server.store;
        setReuseAddr(true);
    }

    String url() {
        return "ws://127.0.0.1:" + getPort();
    }

    void shutdown() {
        try {
            stop(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---- the HTTP side: chat home and member search ----

    static void routes(StubServer s) {
        Store st = s.store;
        long now = System.currentTimeMillis();
        // Seed rooms open and close some days from now (times in seconds).
        for (JsonElement e : st.array("chat_rooms")) {
            JsonObject r = e.getAsJsonObject();
            if (!r.has("start_time")) r.addProperty("start_time", (now + (long) (dbl(r, "open_days") * DAY)) / 1000);
            if (!r.has("end_time")) r.addProperty("end_time", (now + (long) (dbl(r, "close_days") * DAY)) / 1000);
        }
        s.route("/api/chat/index", c -> {
            JsonObject me = c.requireUser();
            JsonArray roomList = new JsonArray(), active = new JsonArray();
            for (JsonElement e : st.array("chat_rooms")) roomList.add(roomInfo(e.getAsJsonObject(), c.baseUrl));
            for (JsonElement e : st.array("users")) {
                JsonObject u = e.getAsJsonObject();
                if (num(u, "chat_online") > 0 && u != me) {
                    active.add(obj("user_id", num(u, "user_id"), "avatar", abs(c.baseUrl, str(u, "avatar")), "nick_name", nick(u), "sex", num(u, "sex")));
                }
            }
            return obj("chat_banners", withPics(c.baseUrl, st.array("chat_banners"), "pic"), "all_chat_room", roomList, "active", active);
        });
        // Members by nickname or id, for the room admin's invitations.
        s.route("/api/chat/search", c -> {
            JsonObject me = c.member();
            String q = c.param("search").trim();
            check(!q.isEmpty(), "请输入搜索内容");
            List<JsonElement> found = new ArrayList<>();
            for (JsonElement e : st.array("users")) {
                JsonObject u = e.getAsJsonObject();
                if (u != me && !visitor(u) && (nick(u).contains(q) || uid(u).equals(q))) found.add(uinfo(u, null, c.baseUrl));
            }
            return obj("members", Store.page(found, c.intParam("page", 1), c.intParam("row", 20)).get("list"));
        });
    }

    /** ChatRoomBean. */
    private static JsonObject roomInfo(JsonObject r, String base) {
        JsonObject o = copy(r, "id", "title", "type", "start_time", "end_time", "admin_id");
        o.addProperty("back_img", abs(base, str(r, "back_img")));
        o.addProperty("room_img", abs(base, str(r, "room_img")));
        return o;
    }

    /** ReceiptUInfoBean; is_admin and is_say are those of the room, if any. */
    private static JsonObject uinfo(JsonObject u, JsonObject room, String base) {
        boolean admin = room != null && str(room, "admin_id").equals(uid(u));
        boolean muted = room != null && has(arr(room, "muted"), uid(u));
        return obj("id", num(u, "user_id"), "nick_name", nick(u), "avatar", abs(base, str(u, "avatar")), "sex", num(u, "sex"),
                "is_admin", admin ? 1 : 0, "is_say", muted ? 0 : 1);
    }

    // ---- the websocket side ----

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        synchronized (st) {
            Map<String, String> q = query(handshake.getResourceDescriptor());
            JsonObject u = st.userByToken(q.get("token"));
            if (u == null || visitor(u) || !uid(u).equals(q.get("uid"))) {
                send(conn, "error", 0, "登录已过期，请重新登录", null);
                conn.close();
                return;
            }
            // One connection per member: an older one is closed.
            for (WebSocket old : new ArrayList<>(users.keySet())) if (users.get(old) == u) drop(old, true);
            users.put(conn, u);
            u.addProperty("chat_online", 1);
            List<JsonObject> waiting = new ArrayList<>();
            for (JsonElement e : st.array("chat_private")) {
                JsonObject m = e.getAsJsonObject();
                if (str(m, "to_id").equals(uid(u)) && num(m, "delivered") == 0) waiting.add(m);
            }
            send(conn, "init", 1, "连接成功", obj("no_read", waiting.size()));
            for (JsonObject m : waiting) {
                m.addProperty("delivered", 1);
                send(conn, "private_chat", 1, "", obj("chatdata", item(m)));
            }
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        synchronized (st) {
            drop(conn, false);
        }
    }

    private void drop(WebSocket conn, boolean close) {
        leave(conn);
        JsonObject u = users.remove(conn);
        if (u != null && !users.containsValue(u)) u.addProperty("chat_online", 0);
        if (close) conn.close();
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        synchronized (st) {
            JsonObject u = users.get(conn);
            if (u == null) {
                send(conn, "error", 0, "未初始化", null);
                return;
            }
            JsonObject in, d;
            try {
                in = JsonParser.parseString(message).getAsJsonObject();
                d = in.has("data") && in.get("data").isJsonObject() ? in.getAsJsonObject("data") : new JsonObject();
            } catch (RuntimeException e) {
                send(conn, "error", 0, "消息格式错误", null);
                return;
            }
            switch (str(in, "type")) {
                case "enter": enter(conn, u, num(d, "room_id")); break;
                case "back_room": leave(conn); break;
                case "send_to_group": toGroup(conn, u, num(d, "to_room_id"), text(d)); break;
                case "send_to_user": toUser(conn, u, str(d, "to_user_id"), text(d)); break;
                case "private_log": privateLog(conn, u, str(d, "from_id"), str(d, "maxid"), d.has("row") ? num(d, "row") : 20); break;
                case "forbidden": forbid(conn, u, str(d, "user_id"), num(d, "optype")); break;
                case "invite": invite(conn, u, str(d, "user_id")); break;
                case "invite_reback": inviteAnswer(u, num(d, "room_id"), num(d, "status")); break;
                default: send(conn, "error", 0, "未知的消息类型", null);
            }
        }
    }

    private void enter(WebSocket conn, JsonObject u, int roomId) {
        JsonObject room = room(roomId);
        long now = System.currentTimeMillis() / 1000;
        String refused = room == null ? "聊天室不存在"
                : now < (long) dbl(room, "start_time") ? "聊天室暂未开启"
                : now > (long) dbl(room, "end_time") ? "聊天室已经关闭"
                : has(arr(room, "kicked"), uid(u)) ? "你已被管理员移出该聊天室"
                : num(room, "type") != 1 && !str(room, "admin_id").equals(uid(u)) && !sub(room, "invites").has(uid(u)) ? "该聊天室需要管理员邀请才能进入"
                : null;
        if (refused != null) {
            send(conn, "enter", 0, refused, null);
            return;
        }
        Integer was = rooms.get(conn);
        if (was != null && was != roomId) leave(conn);
        rooms.put(conn, roomId);
        sub(room, "invites").remove(uid(u));
        JsonObject me = uinfo(u, room, server.url());
        if (was == null || was != roomId) toRoom(roomId, conn, "join_room", obj("room_id", roomId, "uinfo", me));
        JsonArray members = new JsonArray(), log = new JsonArray();
        for (WebSocket w : inRoom(roomId)) members.add(uinfo(users.get(w), room, server.url()));
        arr(room, "log").forEach(log::add);
        send(conn, "enter", 1, "进入聊天室", obj("room_id", roomId, "room_info", roomInfo(room, server.url()), "chatlog", log,
                "clients_list", members, "is_say", num(me, "is_say"), "uinfo", me, "count", members.size()));
        counts(roomId);
    }

    private void leave(WebSocket conn) {
        Integer roomId = rooms.remove(conn);
        JsonObject u = users.get(conn);
        if (roomId == null || u == null) return;
        toRoom(roomId, null, "leave_room", obj("room_id", roomId, "uinfo", uinfo(u, room(roomId), server.url())));
        counts(roomId);
    }

    private void toGroup(WebSocket conn, JsonObject u, int roomId, String content) {
        JsonObject room = room(roomId);
        if (room == null || !Integer.valueOf(roomId).equals(rooms.get(conn))) {
            send(conn, "send_to_group", 0, "请先进入聊天室", null);
        } else if (has(arr(room, "muted"), uid(u))) {
            send(conn, "send_to_group", 2, "你已经被管理员禁言", null);
        } else if (content.trim().isEmpty()) {
            send(conn, "send_to_group", 2, "不能发送空消息", null);
        } else {
            JsonObject m = message(u, content);
            m.addProperty("room_id", roomId);
            m.addProperty("to_room_id", roomId);
            JsonArray log = arr(room, "log");
            log.add(m);
            while (log.size() > LOG_SIZE) log.remove(0);
            toRoom(roomId, null, "group_chat", obj("room_id", roomId, "chatdata", m));
            send(conn, "send_to_group", 1, "发送成功", null);
        }
    }

    private void toUser(WebSocket conn, JsonObject u, String to, String content) {
        JsonObject other = member(st, to);
        if (other == null || other == u) {
            send(conn, "error", 0, other == null ? "用户不存在" : "不能给自己发消息", null);
            return;
        }
        if (content.trim().isEmpty()) {
            send(conn, "error", 0, "不能发送空消息", null);
            return;
        }
        JsonObject m = message(u, content);
        m.addProperty("to_id", num(other, "user_id"));
        boolean online = false;
        for (WebSocket w : users.keySet()) {
            if (users.get(w) == other) {
                send(w, "private_chat", 1, "", obj("chatdata", m));
                online = true;
            }
        }
        JsonObject kept = m.deepCopy();
        kept.addProperty("delivered", online ? 1 : 0);
        kept.addProperty("read", 0);
        st.array("chat_private").add(kept);
    }

    /** The last row messages between the user and from_id, older than maxid if given; theirs become read. */
    private void privateLog(WebSocket conn, JsonObject u, String with, String maxId, int row) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : st.array("chat_private")) {
            JsonObject m = e.getAsJsonObject();
            boolean between = str(m, "from_id").equals(uid(u)) && str(m, "to_id").equals(with)
                    || str(m, "from_id").equals(with) && str(m, "to_id").equals(uid(u));
            if (between && (maxId.isEmpty() || num(m, "id") < number(maxId))) all.add(m);
        }
        JsonArray log = new JsonArray();
        for (JsonObject m : all.subList(Math.max(0, all.size() - Math.max(1, row)), all.size())) {
            if (str(m, "to_id").equals(uid(u))) {
                m.addProperty("read", 1);
                m.addProperty("delivered", 1);
            }
            log.add(item(m));
        }
        send(conn, "private_log", 1, "", obj("log", log));
    }

    /** The room admin's kick (1), mute (2) and unmute (3), told to the whole room and the user. */
    private void forbid(WebSocket conn, JsonObject u, String target, int optype) {
        Integer roomId = rooms.get(conn);
        JsonObject room = roomId == null ? null : room(roomId), other = member(st, target);
        String refused = room == null ? "请先进入聊天室" : !str(room, "admin_id").equals(uid(u)) ? "只有管理员可以操作"
                : other == null ? "用户不存在" : other == u ? "不能对自己操作" : optype < 1 || optype > 3 ? "参数错误" : null;
        if (refused != null) {
            send(conn, "forbidden", 0, refused, null);
            return;
        }
        if (optype == 1) toggleIn(arr(room, "kicked"), target, true);
        if (optype != 1) toggleIn(arr(room, "muted"), target, optype == 2);
        JsonObject ban = obj("optype", optype, "room_id", roomId, "user_id", num(other, "user_id"), "nick_name", nick(other));
        List<WebSocket> told = inRoom(roomId);
        for (WebSocket w : users.keySet()) if (users.get(w) == other && !told.contains(w)) told.add(w);
        for (WebSocket w : told) send(w, "ban", 1, "", ban);
        if (optype == 1) {
            for (WebSocket w : new ArrayList<>(users.keySet())) if (users.get(w) == other && roomId.equals(rooms.get(w))) rooms.remove(w);
            counts(roomId);
        }
        send(conn, "forbidden", 1, "操作成功", null);
    }

    private void invite(WebSocket conn, JsonObject u, String target) {
        Integer roomId = rooms.get(conn);
        JsonObject room = roomId == null ? null : room(roomId), other = member(st, target);
        List<WebSocket> theirs = new ArrayList<>();
        for (WebSocket w : users.keySet()) if (users.get(w) == other) theirs.add(w);
        String refused = room == null ? "请先进入聊天室" : !str(room, "admin_id").equals(uid(u)) ? "只有管理员可以邀请"
                : other == null ? "用户不存在" : theirs.isEmpty() ? "对方不在线"
                : theirs.stream().anyMatch(w -> roomId.equals(rooms.get(w))) ? "对方已在聊天室中" : null;
        if (refused != null) {
            send(conn, "invite", 0, refused, null);
            return;
        }
        toggleIn(arr(room, "kicked"), target, false);
        sub(room, "invites").addProperty(target, uid(u));
        JsonObject data = obj("id", roomId, "room_id", roomId, "room_title", str(room, "title"), "user_id", num(u, "user_id"), "nick_name", nick(u));
        for (WebSocket w : theirs) send(w, "invite_receive", 1, nick(u) + " 邀请你加入 " + str(room, "title"), data);
        send(conn, "invite", 1, "邀请已发送", null);
    }

    /** A declined invitation ends and the inviter hears of it; an accepted one waits for the enter. */
    private void inviteAnswer(JsonObject u, int roomId, int status) {
        JsonObject room = room(roomId);
        if (room == null || !sub(room, "invites").has(uid(u)) || status == 1) return;
        String inviter = str(sub(room, "invites"), uid(u));
        sub(room, "invites").remove(uid(u));
        for (WebSocket w : users.keySet()) if (uid(users.get(w)).equals(inviter)) send(w, "invite", 1, nick(u) + " 拒绝了你的邀请", null);
    }

    // ---- helpers ----

    private JsonObject room(int id) {
        return Store.byId(st.array("chat_rooms"), String.valueOf(id));
    }

    private List<WebSocket> inRoom(int roomId) {
        List<WebSocket> out = new ArrayList<>();
        for (Map.Entry<WebSocket, Integer> e : rooms.entrySet()) if (e.getValue() == roomId) out.add(e.getKey());
        return out;
    }

    private void toRoom(int roomId, WebSocket except, String type, JsonObject data) {
        for (WebSocket w : inRoom(roomId)) if (w != except) send(w, type, 1, "", data);
    }

    private void counts(int roomId) {
        toRoom(roomId, null, "room_counts", obj("room_id", roomId, "count", inRoom(roomId).size()));
    }

    private JsonObject message(JsonObject u, String content) {
        return obj("id", st.nextId(), "from_id", num(u, "user_id"), "from_name", nick(u), "from_avatar", abs(server.url(), str(u, "avatar")),
                "sex", num(u, "sex"), "content", content, "send_time", System.currentTimeMillis() / 1000);
    }

    /** A kept private message as sent (without the delivery flags). */
    private static JsonObject item(JsonObject m) {
        JsonObject o = m.deepCopy();
        o.remove("delivered");
        o.remove("read");
        return o;
    }

    private static void toggleIn(JsonArray a, String v, boolean in) {
        if (has(a, v) != in) toggle(a, v);
    }

    /** The message text; the app sends it URL-encoded. */
    private static String text(JsonObject d) {
        try {
            return URLDecoder.decode(str(d, "content"), "UTF-8");
        } catch (Exception e) {
            return str(d, "content");
        }
    }

    private static Map<String, String> query(String resource) {
        Map<String, String> out = new HashMap<>();
        int i = resource == null ? -1 : resource.indexOf('?');
        if (i < 0) return out;
        for (String pair : resource.substring(i + 1).split("&")) {
            int j = pair.indexOf('=');
            if (j > 0) out.put(pair.substring(0, j), pair.substring(j + 1));
        }
        return out;
    }

    private static void send(WebSocket conn, String type, int code, String msg, JsonObject data) {
        if (conn.isOpen()) conn.send(obj("type", type, "code", code, "msg", msg, "data", data).toString());
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    @Override
    public void onStart() {
    }
}
