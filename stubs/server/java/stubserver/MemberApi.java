// Part of the backend stand-in (stubs/server): the member endpoints. This file: accounts (passwords, SMS codes,
// sessions, profile, OB game account) and the mine tab's lists (sign-in, notices, messages, feedback, FAQ, promotion).
// MemberPay: VIP, recharge, wallets, OB platform. ShortVideoApi: short videos. ChatServer: chat.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import static stubserver.ContentData.*;
import static stubserver.MemberData.*;

final class MemberApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    private MemberApi() {
    }

    static void register(StubServer s) {
        accounts(s, s.store);
        profile(s, s.store);
        lists(s, s.store);
        MemberPay.register(s);
        ShortVideoApi.register(s);
        ChatServer.routes(s);
        routeUploads(s);
    }

    // ---- accounts ----

    private static void accounts(StubServer s, Store st) {
        // The code goes to the phone (kept here; tests read it with Store.smsCode), not into the answer.
        s.route("/api/app/send_sms_code", c -> {
            String mobile = mobile(c);
            JsonArray codes = st.array("sms_codes");
            for (int i = codes.size() - 1; i >= 0; i--) if (str(codes.get(i).getAsJsonObject(), "mobile").equals(mobile)) codes.remove(i);
            codes.add(obj("mobile", mobile, "code", String.format("%06d", RANDOM.nextInt(1_000_000)),
                    "expires", System.currentTimeMillis() + num(cfg(st), "sms_ttl_seconds") * 1000L));
            return new JsonObject();
        });
        s.route("/api/member_new/login", c -> {
            String account = c.param("account").trim();
            JsonObject u = st.findUser("account", account);
            if (u == null) u = st.findUser("mobile", account);
            if (u == null || visitor(u) || str(u, "password").isEmpty() || !str(u, "password").equals(c.param("password"))) {
                throw error(400, "账号或密码错误");
            }
            return login(st, c, u);
        });
        // SMS login: an unknown number gets a new account.
        StubServer.Handler smsLogin = c -> {
            String mobile = mobile(c);
            useCode(st, mobile, c.param("verify_code"));
            JsonObject u = st.findUser("mobile", mobile);
            if (u == null) {
                u = newMember(st, c, mobile);
                u.addProperty("mobile", mobile);
                u.addProperty("nick_name", "用户" + mobile.substring(7));
            }
            return login(st, c, u);
        };
        s.route("/api/member_new/login_mobile", smsLogin);
        s.route("/api/member/login_mobile", smsLogin);
        s.route("/api/member/register_mobile", smsLogin);
        s.route("/api/member_new/reg", c -> {
            String account = c.param("account").trim();
            check(account.matches("[A-Za-z0-9_]{4,16}"), "账号需为4-16位字母、数字或下划线");
            password(c.param("password"), c.param("password"));
            check(st.findUser("account", account) == null && st.findUser("mobile", account) == null, "该账号已被注册");
            JsonObject u = newMember(st, c, account);
            u.addProperty("password", c.param("password"));
            JsonObject a = login(st, c, u);
            a.addProperty("reg_sms", str(cfg(st), "reg_sms"));
            return a;
        });
        s.route("/api/member_new/bind_mobile", c -> {
            JsonObject u = c.member();
            String mobile = mobile(c);
            JsonObject other = st.findUser("mobile", mobile);
            check(other == null || other == u, "该手机号已绑定其他账号");
            useCode(st, mobile, c.param("verify_code"));
            u.addProperty("mobile", mobile);
            return new JsonObject();
        });
        s.route("/api/obinfo/forget_password", c -> {
            String mobile = mobile(c);
            JsonObject u = st.findUser("mobile", mobile);
            if (u == null) throw error(404, "该手机号未注册");
            password(c.param("new_password"), c.param("secondPassword"));
            useCode(st, mobile, c.param("verify_code"));
            u.addProperty("password", c.param("new_password"));
            return new JsonObject();
        });
        s.route("/api/obinfo/update_password", c -> {
            JsonObject u = c.member();
            password(c.param("new_password"), c.param("secondPassword"));
            check(str(u, "password").isEmpty() || str(u, "password").equals(c.param("old_password")), "原密码错误");
            u.addProperty("password", c.param("new_password"));
            return new JsonObject();
        });
        // Log-out ends the member's session and hands back the device's visitor identity.
        s.route("/api/member/logout", c -> {
            JsonObject u = c.requireUser();
            st.endSession(c.header("token"));
            u.remove("token");
            String device = c.header("deviceid") == null ? "" : c.header("deviceid");
            JsonObject v = visitor(u) ? u : st.findUser("user_id", str(u, "visitor_id"));
            if (v == null && !device.isEmpty()) v = st.findUser("device_id", device);
            if (v == null || !visitor(v)) {
                v = st.newUser(true);
                v.addProperty("device_id", device);
            }
            return StartApi.auth(v, st.newSession(v));
        });
        // The OB game account: made here or an existing one bound; one per member.
        s.route("/api/obinfo/reg_account", c -> {
            JsonObject u = c.member();
            check(str(u, "ob_name").isEmpty(), "您已绑定欧宝账户");
            String name = c.param("name").trim();
            check(name.matches("[A-Za-z0-9_]{4,16}"), "账号需为4-16位字母、数字或下划线");
            password(c.param("password"), c.param("secondPassword"));
            if (obAccount(st, name) != null) throw error(600, "该欧宝账户已存在");
            st.array("ob_accounts").add(obj("name", name, "password", c.param("password"), "user_id", uid(u), "balance", 0.0));
            u.addProperty("ob_name", name);
            return new JsonObject();
        });
        s.route("/api/obinfo/ob_login", c -> {
            JsonObject u = c.member();
            JsonObject a = obAccount(st, c.param("name").trim());
            if (a == null || !str(a, "password").equals(c.param("password"))) throw error(600, "欧宝账户或密码错误");
            if (!str(a, "user_id").isEmpty() && !str(a, "user_id").equals(uid(u))) throw error(600, "该欧宝账户已绑定其他账号");
            check(str(u, "ob_name").isEmpty() || str(u, "ob_name").equals(str(a, "name")), "您已绑定欧宝账户");
            a.addProperty("user_id", uid(u));
            u.addProperty("ob_name", str(a, "name"));
            return new JsonObject();
        });
    }

    private static String mobile(StubServer.Call c) {
        String mobile = c.param("mobile").trim();
        check(mobile.matches("1[3-9]\\d{9}"), "请输入正确的手机号");
        return mobile;
    }

    private static void password(String pw, String again) {
        check(pw.length() >= 6 && pw.length() <= 20, "密码需为6-20位");
        check(pw.equals(again), "两次输入的密码不一致");
    }

    /** An SMS code is good once, until it expires. */
    private static void useCode(Store st, String mobile, String code) {
        JsonArray codes = st.array("sms_codes");
        for (int i = 0; i < codes.size(); i++) {
            JsonObject e = codes.get(i).getAsJsonObject();
            if (str(e, "mobile").equals(mobile) && str(e, "code").equals(code.trim()) && dbl(e, "expires") > System.currentTimeMillis()) {
                codes.remove(i);
                return;
            }
        }
        throw error(400, "验证码错误或已过期");
    }

    private static JsonObject newMember(Store st, StubServer.Call c, String account) {
        JsonObject u = st.newUser(false);
        u.addProperty("account", account);
        u.addProperty("nick_name", str(u, "nickname"));
        u.addProperty("promo_code", "KM" + uid(u));
        u.addProperty("created", System.currentTimeMillis());
        // Who invited: the code typed at sign-up, else the one the device came with.
        String code = c.param("promo_code").isEmpty() && c.user != null ? str(c.user, "promotion_code") : c.param("promo_code");
        if (!code.isEmpty() && st.findUser("promo_code", code) != null) u.addProperty("promoter", code);
        return u;
    }

    private static JsonObject login(Store st, StubServer.Call c, JsonObject u) {
        if (c.user != null && visitor(c.user)) u.addProperty("visitor_id", uid(c.user));
        JsonObject a = StartApi.auth(u, st.newSession(u));
        // A member's first login gets the platform's new-member VIP days, when it offers any (new_vip_days 0: none).
        int gift = num(cfg(st), "new_vip_days");
        if (!u.has("last_login") && gift > 0) {
            u.addProperty("vip_expire", Math.max(System.currentTimeMillis(), (long) dbl(u, "vip_expire")) + gift * DAY);
            a.addProperty("new_vip", 1);
        }
        u.addProperty("last_login", System.currentTimeMillis());
        return a;
    }

    static JsonObject obAccount(Store st, String name) {
        for (JsonElement e : st.array("ob_accounts")) if (str(e.getAsJsonObject(), "name").equals(name)) return e.getAsJsonObject();
        return null;
    }

    // ---- profile ----

    private static void profile(StubServer s, Store st) {
        s.route("/api/member/index", c -> userInfo(st, c.requireUser(), c.baseUrl));
        s.route("/api/member/view_times_v3", c -> obj("view_times", movieViewsLeft(st, c.requireUser())));
        s.route("/api/member/update_avatar", c -> {
            JsonObject u = c.member();
            byte[] f = file(c, "file");
            check(f != null && f.length > 0, "请选择图片");
            check(f.length <= 2 << 20, "图片不能超过2M");
            u.addProperty("avatar", abs(c.baseUrl, saveUpload(st, u, f, "image/png")));
            return obj("avatar", str(u, "avatar"));
        });
        s.route("/api/member/update_nick_name", c -> {
            JsonObject u = c.member();
            String name = c.param("nick_name").trim();
            check(!name.isEmpty() && name.length() <= 12, "昵称需为1-12个字");
            u.addProperty("nick_name", name);
            u.addProperty("nickname", name);
            return new JsonObject();
        });
        s.route("/api/member/update_sex", c -> {
            JsonObject u = c.member();
            check(c.param("sex").matches("[12]"), "参数错误");
            u.addProperty("sex", Integer.parseInt(c.param("sex")));
            return new JsonObject();
        });
        s.route("/api/member/update_signature", c -> {
            JsonObject u = c.member();
            check(c.param("signature").trim().length() <= 20, "签名不能超过20个字");
            u.addProperty("signature", c.param("signature").trim());
            return new JsonObject();
        });
        // Sign-in: one a day; days is the run of days in a row up to today.
        s.route("/api/signin/index", c -> signIn(c.member()));
        s.route("/api/signin/sign", c -> {
            JsonObject u = c.member();
            String today = day(System.currentTimeMillis());
            check(!has(arr(u, "sign_days"), today), "今日已签到");
            addFirst(arr(u, "sign_days"), new com.google.gson.JsonPrimitive(today));
            return signIn(u);
        });
    }

    private static JsonObject signIn(JsonObject u) {
        JsonArray days = arr(u, "sign_days"), week = new JsonArray();
        long now = System.currentTimeMillis();
        int run = 0;
        for (long t = has(days, day(now)) ? now : now - DAY; has(days, day(t)); t -= DAY) run++;
        for (int i = 6; i >= 0; i--) week.add(obj("day", day(now - i * DAY), "is_sign", has(days, day(now - i * DAY)) ? 1 : 0));
        return obj("days", run, "is_sign", has(days, day(now)) ? 1 : 0, "list", week);
    }

    // ---- notices, messages, feedback, FAQ, promotion, wallet ads, agreement, version ----

    private static void lists(StubServer s, Store st) {
        // Notices and messages: is_read 1 is unread (the app shows a dot), 2 read.
        s.route("/api/member/notice", c -> {
            JsonArray read = arr(c.requireUser(), "read_notices");
            List<JsonElement> out = new ArrayList<>();
            for (JsonElement e : st.array("notices")) {
                JsonObject n = copy(e.getAsJsonObject(), "id", "title", "content", "create_time");
                n.addProperty("is_read", has(read, str(n, "id")) ? 2 : 1);
                out.add(0, n);
            }
            return Store.page(out, c.intParam("page", 1), 10);
        });
        s.route("/api/member/notice_show", c -> {
            JsonObject u = c.requireUser(), n = Store.byId(st.array("notices"), c.param("id"));
            if (n == null) throw error(404, NOT_FOUND);
            if (!has(arr(u, "read_notices"), str(n, "id"))) arr(u, "read_notices").add(str(n, "id"));
            return obj("content", str(n, "content"));
        });
        s.route("/api/member/message", c -> {
            JsonObject u = c.member();
            List<JsonElement> out = new ArrayList<>();
            for (JsonElement e : st.array("messages")) {
                if (str(e.getAsJsonObject(), "user_id").equals(uid(u))) out.add(0, copy(e.getAsJsonObject(), "id", "title", "content", "create_time", "is_read"));
            }
            return Store.page(out, c.intParam("page", 1), 10);
        });
        s.route("/api/member/message_show", c -> {
            JsonObject u = c.member(), m = Store.byId(st.array("messages"), c.param("id"));
            if (m == null || !str(m, "user_id").equals(uid(u))) throw error(404, NOT_FOUND);
            m.addProperty("is_read", 2);
            return obj("content", str(m, "content"));
        });
        s.route("/api/member/feedback_type", c -> obj("list", st.array("feedback_types")));
        s.route("/api/member/feedback_add", c -> {
            JsonObject u = c.requireUser(), type = Store.byId(st.array("feedback_types"), c.param("feedback_type"));
            String content = c.param("content").trim();
            check(type != null, "请选择反馈类型");
            check(!content.isEmpty() && content.length() <= 500, "请填写反馈内容(500字以内)");
            byte[] pic = file(c, "pic");
            long now = System.currentTimeMillis();
            st.array("feedbacks").add(obj("id", st.nextId(), "user_id", uid(u), "feedback_type", str(type, "title"), "content", content,
                    "pic", pic == null ? "" : saveUpload(st, u, pic, "image/jpeg"), "create_time", time(now)));
            return new JsonObject();
        });
        s.route("/api/member/feedback", c -> {
            JsonObject u = c.requireUser();
            List<JsonElement> out = new ArrayList<>();
            for (JsonElement e : st.array("feedbacks")) {
                if (str(e.getAsJsonObject(), "user_id").equals(uid(u))) out.add(0, copy(e.getAsJsonObject(), "create_time", "feedback_type", "content"));
            }
            return Store.page(out, c.intParam("page", 1), 10);
        });
        s.route("/api/member/question", c -> Store.page(Store.list(st.array("questions")), c.intParam("page", 1), 10));
        s.route("/api/member/question_show", c -> {
            JsonObject q = Store.byId(st.array("questions"), c.param("id"));
            if (q == null) throw error(404, NOT_FOUND);
            return q;
        });
        s.route("/api/member/promote_param", c -> {
            JsonObject u = c.member();
            return obj("promo_links", c.baseUrl + "/share?code=" + str(u, "promo_code"), "promo_code", str(u, "promo_code"), "promo_qrcode", "");
        });
        s.route("/api/member/promo_list_v3", c -> obj("list", array(invited(st, c.member()))));
        s.route("/api/member/promo_list", c -> Store.page(new ArrayList<>(invited(st, c.member())), c.intParam("page", 1), 20));
        s.route("/api/member/scan_promo_qrcode", c -> {
            // A scanned invitation QR holds the share link (promote_param's promo_links, ".../share?code=KM..."): its code= counts.
            String text = c.param("promo_code").trim();
            JsonObject p = st.findUser("promo_code", text.contains("code=") ? text.substring(text.lastIndexOf("code=") + 5) : text);
            if (p == null) throw error(404, "邀请码无效");
            return obj("content", "<p>邀请人：" + nick(p) + "</p><p>邀请码：" + str(p, "promo_code") + "</p>");
        });
        s.route("/api/home/km_adv", c -> obj("list", withPics(c.baseUrl, st.array("km_adv"), "pic")));
        s.route("/api/app/get_user_agreement", c -> obj("content", str(cfg(st), "agreement")));
        // is_new when the served version is above the app's ("1.2.0" > "1.10"? compared part by part).
        s.route("/api/app/check", c -> {
            JsonObject v = sub(cfg(st), "app_version").deepCopy();
            v.addProperty("is_new", newer(str(v, "version"), c.param("version")) ? 1 : 0);
            v.addProperty("url", abs(c.baseUrl, str(v, "url")));
            return v;
        });
    }

    /** The users who joined with u's promo code, newest first; each counts one ("content", shown as +1). */
    private static List<JsonObject> invited(Store st, JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.array("users")) {
            JsonObject x = e.getAsJsonObject();
            if (!str(u, "promo_code").isEmpty() && str(x, "promoter").equals(str(u, "promo_code"))) {
                String m = str(x, "mobile");
                out.add(0, obj("account", str(x, "account"), "mobile", m.length() == 11 ? m.substring(0, 3) + "****" + m.substring(7) : m,
                        "create_time", time((long) dbl(x, "created")), "content", "1"));
            }
        }
        return out;
    }

    private static boolean newer(String served, String app) {
        String[] a = served.split("\\."), b = app.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? (int) number(a[i]) : 0, y = i < b.length ? (int) number(b[i]) : 0;
            if (x != y) return x > y;
        }
        return false;
    }
}
