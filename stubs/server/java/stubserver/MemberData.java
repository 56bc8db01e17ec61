// Part of the backend stand-in (stubs/server): the member area's shared state and views (user info, VIP state,
// the pay log, daily counters, stored uploads), used by MemberApi, MemberPay, ShortVideoApi and ChatServer.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;

import static stubserver.ContentData.*;

final class MemberData {
    private MemberData() {
    }

    static JsonObject cfg(Store st) {
        return st.data.getAsJsonObject("member_config");
    }

    /** The array (or object) field of o, made on first use. */
    static JsonArray arr(JsonObject o, String name) {
        if (!o.has(name) || !o.get(name).isJsonArray()) o.add(name, new JsonArray());
        return o.getAsJsonArray(name);
    }

    static JsonObject sub(JsonObject o, String name) {
        if (!o.has(name) || !o.get(name).isJsonObject()) o.add(name, new JsonObject());
        return o.getAsJsonObject(name);
    }

    static void check(boolean ok, String msg) {
        if (!ok) throw error(400, msg);
    }

    /** A full URL for a stored path ("/img/x.png", "upload?id=3"); empty stays empty. */
    static String abs(String base, String path) {
        if (path.isEmpty() || path.startsWith("http")) return path;
        return base + (path.startsWith("/") ? "" : "/") + path;
    }

    /** Copies of the items with the picture field as a full URL. */
    static JsonArray withPics(String base, JsonArray items, String field) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty(field, abs(base, str(o, field)));
            out.add(o);
        }
        return out;
    }

    static String nick(JsonObject u) {
        return str(u, "nick_name").isEmpty() ? str(u, "nickname") : str(u, "nick_name");
    }

    static boolean visitor(JsonObject u) {
        return num(u, "is_visitor") == 1;
    }

    /** A member (not a visitor) by id, or null. */
    static JsonObject member(Store st, String id) {
        JsonObject u = id.isEmpty() ? null : st.findUser("user_id", id);
        return u == null || visitor(u) ? null : u;
    }

    /** Whether the user's VIP time runs now; an ended one clears is_vip. */
    static boolean vip(JsonObject u) {
        boolean on = (long) dbl(u, "vip_expire") > System.currentTimeMillis();
        u.addProperty("is_vip", on ? 1 : 0);
        return on;
    }

    static String vipExpire(JsonObject u) {
        long t = (long) dbl(u, "vip_expire");
        return t > 0 ? time(t) : "";
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** Movie views left today (ContentApi counts them); -1 for VIP users. */
    static int movieViewsLeft(Store st, JsonObject u) {
        if (vip(u)) return -1;
        int limit = u.has("daily_views") ? num(u, "daily_views") : num(st.data.getAsJsonObject("movie_view_limit"), "daily");
        return Math.max(0, limit - todayViews(u).size());
    }

    /** The user's list for today under name (e.g. short videos seen), emptied when the day changes. */
    static JsonArray daily(JsonObject u, String name) {
        JsonObject d = sub(u, "daily");
        String today = day(System.currentTimeMillis());
        if (!today.equals(str(d, "day"))) {
            d.entrySet().clear();
            d.addProperty("day", today);
        }
        return arr(d, name);
    }

    /** UserInfo: is_visitor is 1 for visitors and 2 for members, as the app reads it. */
    static JsonObject userInfo(Store st, JsonObject u, String base) {
        boolean vip = vip(u);
        long expire = (long) dbl(u, "vip_expire");
        return obj("id", uid(u), "account", str(u, "account"), "nick_name", nick(u), "mobile", str(u, "mobile"),
                "avatar", abs(base, str(u, "avatar")), "sex", num(u, "sex"), "is_sex", num(u, "sex") == 0 ? 0 : 1,
                "is_vip", vip ? 1 : 0, "expire_time", vipExpire(u), "expire_time1", expire > 0 ? String.valueOf(expire / 1000) : "0",
                "re_today_view_times", String.valueOf(movieViewsLeft(st, u)), "token", str(u, "token"),
                "is_visitor", visitor(u) ? 1 : 2, "ob_name", str(u, "ob_name"), "bind_ob", str(u, "ob_name").isEmpty() ? 0 : 1,
                "signature", str(u, "signature"));
    }

    /**
     * One pay-log row. kind: 1 recharge (type 1 platform, 2 agent, 3 gift), 2 transfer to OB (type 1),
     * 3 spending (type 1 VIP, 2 movie). status 0 is done, 1 waits.
     */
    static JsonObject payLog(Store st, JsonObject u, int kind, int type, double amount, int status) {
        long now = System.currentTimeMillis();
        String order = "P" + now + st.nextId();
        JsonObject row = obj("order_id", order, "kind", kind, "type", type, "amount", String.format("%.2f", amount),
                "status", status, "addtime", time(now), "created", now);
        addFirst(arr(u, "pay_log"), row);
        return row;
    }

    static JsonObject payOrder(JsonObject u, String orderId) {
        for (JsonElement e : arr(u, "pay_log")) if (str(e.getAsJsonObject(), "order_id").equals(orderId)) return e.getAsJsonObject();
        throw error(404, "订单不存在");
    }

    /** Keeps uploaded bytes; the answer is the relative path they are served at. */
    static String saveUpload(Store st, JsonObject u, byte[] bytes, String type) {
        int id = st.nextId();
        st.array("uploads").add(obj("id", id, "user_id", uid(u), "type", type, "data", Base64.getEncoder().encodeToString(bytes)));
        return "upload?id=" + id;
    }

    static void routeUploads(StubServer s) {
        StubServer.Handler h = c -> {
            JsonObject f = Store.byId(s.store.array("uploads"), c.param("id"));
            if (f == null) throw error(404, NOT_FOUND);
            return new StubServer.RawAnswer(str(f, "type"), Base64.getDecoder().decode(str(f, "data")));
        };
        s.route("/upload", h);
        s.route("/up/upload", h);
    }

    /** The first uploaded file of the request (any part name), or null. */
    static byte[] file(StubServer.Call c, String... names) {
        for (String n : names) if (c.files.containsKey(n)) return c.files.get(n);
        return c.files.isEmpty() ? null : c.files.values().iterator().next();
    }

    static StubServer.RawAnswer html(String title, String body) {
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
        return new StubServer.RawAnswer("text/html; charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
