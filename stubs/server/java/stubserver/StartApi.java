// Part of the backend stand-in (stubs/server): the endpoints of the app's start (host, config, visitor
// identity, adverts, navigation, unread messages, usage time).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class StartApi {
    private StartApi() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        s.route("/api/server/ping", c -> null);
        s.route("/api/app/feedbackHost", c -> {
            JsonObject report = new JsonObject();
            report.addProperty("id", c.intParam("id", 0));
            report.addProperty("operate", c.intParam("operate", 0));
            st.array("host_reports").add(report);
            return null;
        });
        // The video host and the static host are this server itself.
        s.route("/api/service/host", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("host", c.baseUrl);
            o.addProperty("video_host", c.baseUrl);
            return o;
        });
        s.route("/api/app/getConfigV1", c -> {
            JsonObject config = st.data.getAsJsonObject("config").deepCopy();
            config.addProperty("video_url", c.baseUrl);
            config.addProperty("chat_ws_url", s.chatUrl());
            // Customer service: a QQ number, or a page (a path in the seed is a page on this server).
            String payqq = config.get("payqq").getAsString();
            if (payqq.startsWith("/")) config.addProperty("payqq", c.baseUrl + payqq);
            JsonObject host = new JsonObject();
            JsonArray json = new JsonArray();
            JsonObject self = new JsonObject();
            self.addProperty("id", 1);
            self.addProperty("url", c.baseUrl);
            json.add(self);
            host.add("json", json);
            config.add("getHost", host);
            config.add("list", st.array("categories"));
            return config;
        });
        // A device gets one visitor identity, kept across starts; a new start gives it a new token.
        s.route("/api/app/init_userinfo", c -> {
            String device = c.param("device_id");
            if (device.isEmpty() || c.param("sign").isEmpty()) throw new StubServer.ApiError(400, "参数错误");
            JsonObject user = st.findUser("device_id", device);
            if (user == null || user.get("is_visitor").getAsInt() == 0) {
                user = st.newUser(true);
                user.addProperty("device_id", device);
                user.addProperty("promotion_code", c.param("promotion_code"));
            }
            return auth(user, st.newSession(user));
        });
        s.route("/api/member/newmessage", c -> {
            JsonObject user = c.requireUser();
            JsonObject o = new JsonObject();
            o.addProperty("new_message", unread(st, user) > 0 ? 1 : 0);
            o.addProperty("new_notice", st.array("notices").size() > MemberData.arr(user, "read_notices").size() ? 1 : 0);
            JsonArray paymsg = MemberPay.payMessages(user);
            o.addProperty("pay_message", paymsg.size() > 0 ? 1 : 0);
            o.add("paymsg", paymsg);
            return o;
        });
        // Long-video adverts (type 1 before the movie, 2 after it); their media are served here, by absolute links.
        s.route("/api/longVideoAdvertisement", c -> {
            JsonArray list = st.array("long_video_ads").deepCopy();
            for (JsonElement ad : list) ad.getAsJsonObject().addProperty("url_path", c.baseUrl + ad.getAsJsonObject().get("url_path").getAsString());
            JsonObject o = new JsonObject();
            o.add("list", list);
            return o;
        });
        for (JsonElement ad : st.array("long_video_ads")) {
            String path = ad.getAsJsonObject().get("url_path").getAsString();
            s.route(path, c -> new StubServer.RawAnswer("video/mp4", ContentData.mp4(path)));
        }
        s.route("/api/usertime", c -> {
            JsonObject user = c.requireUser();
            long seconds = Math.max(0, Long.parseLong(c.param("end_time", "0")) - Long.parseLong(c.param("start_time", "0")));
            user.addProperty("use_time", (user.has("use_time") ? user.get("use_time").getAsLong() : 0) + seconds);
            return null;
        });
        s.route("/api/module/get_nav", c -> {
            JsonObject o = new JsonObject();
            o.add("list", st.array("categories"));
            return o;
        });
        s.route("/api/app/ggs", c -> st.data.getAsJsonObject("ads"));
        s.route("/api/marquee", c -> st.data.getAsJsonObject("marquee"));
        s.route("/api/getUpdateConfing", c -> {
            JsonObject o = st.data.getAsJsonObject("upload_limit").deepCopy();
            o.getAsJsonObject("uploading_config").addProperty("upload_url", c.baseUrl);
            o.addProperty("isUser", c.user != null && c.user.get("is_visitor").getAsInt() == 0 ? 1 : 0);
            // 1 once the caller has chosen short-video interest tags (ShortVideoApi /api/usertagadd).
            o.addProperty("is_tag", c.user != null && c.user.has("short_tags") ? 1 : 0);
            return o;
        });
    }

    static JsonObject auth(JsonObject user, String token) {
        JsonObject a = new JsonObject();
        a.addProperty("user_id", user.get("user_id").getAsString());
        a.addProperty("token", token);
        a.addProperty("new_vip", 0);
        return a;
    }

    static int unread(Store st, JsonObject user) {
        int n = 0;
        for (JsonElement e : st.array("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("user_id").getAsString().equals(user.get("user_id").getAsString()) && m.get("is_read").getAsInt() == 1) n++;
        }
        return n;
    }
}
