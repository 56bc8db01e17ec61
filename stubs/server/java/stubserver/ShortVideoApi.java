// Part of the backend stand-in (stubs/server): short videos (feed, daily view limit, likes, follows, comments,
// shares, hot list, author pages, interest tags, my published videos) and the upload host (/file), plus the older
// video-clip endpoints (/api/video_clip/*), which show the same videos.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import static stubserver.ContentData.*;
import static stubserver.MemberData.*;

final class ShortVideoApi {
    /** The upload signature's key, the same placeholder the app signs with. */
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";

    private ShortVideoApi() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        long now = System.currentTimeMillis();
        for (JsonObject v : videos(st)) if (!v.has("created")) v.addProperty("created", now - (long) (dbl(v, "days") * DAY));
        feed(s, st);
        social(s, st);
        mine(s, st);
        clips(s, st);
    }

    // ---- state and views ----

    static List<JsonObject> videos(Store st) {
        List<JsonObject> out = new ArrayList<>();
        st.array("short_videos").forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    private static List<JsonObject> approved(Store st) {
        return videos(st).stream().filter(v -> num(v, "status") == 1).sorted(desc("created")).collect(Collectors.toList());
    }

    private static JsonObject video(Store st, String id) {
        JsonObject v = Store.byId(st.array("short_videos"), id);
        if (v == null || num(v, "status") != 1) throw error(404, "视频不存在或已删除");
        return v;
    }

    private static int likes(JsonObject v) {
        return arr(v, "liker_ids").size();
    }

    private static int comments(Store st, String videoId) {
        int n = 0;
        for (JsonElement e : st.array("sv_comments")) if (str(e.getAsJsonObject(), "video_id").equals(videoId)) n++;
        return n;
    }

    private static boolean liked(JsonObject v, JsonObject me) {
        return me != null && has(arr(v, "liker_ids"), uid(me));
    }

    static boolean follows(JsonObject me, String userId) {
        return me != null && has(arr(me, "follows"), userId);
    }

    private static int fans(Store st, String userId) {
        int n = 0;
        for (JsonElement e : st.array("users")) if (has(arr(e.getAsJsonObject(), "follows"), userId)) n++;
        return n;
    }

    private static JsonObject author(Store st, JsonObject v) {
        JsonObject a = st.findUser("user_id", str(v, "user_id"));
        return a == null ? new JsonObject() : a;
    }

    /** ShortVideoBean for the caller. */
    private static JsonObject bean(Store st, JsonObject v, JsonObject me, String base) {
        JsonObject a = author(st, v);
        return obj("video_id", str(v, "id"), "user_id", str(v, "user_id"), "nick_name", nick(a), "address", str(v, "address"),
                "tag_ids", str(v, "tag_ids"), "video_name", str(v, "name"), "video_time", str(v, "video_time"),
                "video_img", abs(base, str(v, "cover")), "video_path", abs(base, str(v, "src")), "is_like", liked(v, me) ? 1 : 0,
                "is_attention", follows(me, str(v, "user_id")) ? 1 : 0, "get_user_video_heat_data", heat(st, v),
                "get_user_avatar", obj("avatar", abs(base, str(a, "avatar"))));
    }

    /** A video's likes and comments (ClickNum). */
    private static JsonObject heat(Store st, JsonObject v) {
        return obj("like", likes(v), "comment", comments(st, str(v, "id")));
    }

    private static JsonObject limits(Store st) {
        return st.data.getAsJsonObject("upload_limit");
    }

    /**
     * Counts a view of the video for today; VIP users are not limited. Returns the views left counting this
     * one (0: refused, not counted; -1: no limit). A video seen today again is not counted again.
     */
    private static int view(Store st, JsonObject u, JsonObject v) {
        v.addProperty("plays", num(v, "plays") + 1);
        if (vip(u)) return -1;
        JsonArray seen = daily(u, "short_views");
        JsonObject lim = sub(cfg(st), "short_daily");
        int limit = u.has("daily_short_views") ? num(u, "daily_short_views") : num(lim, visitor(u) ? "visitor" : "member");
        if (has(seen, str(v, "id"))) return Math.max(1, limit - seen.size() + 1);
        if (seen.size() >= limit) {
            v.addProperty("plays", num(v, "plays") - 1);
            return 0;
        }
        seen.add(str(v, "id"));
        return limit - seen.size() + 1;
    }

    /** Likes or unlikes; returns whether it is liked now. */
    private static boolean like(JsonObject v, JsonObject me, Boolean want) {
        boolean now = has(arr(v, "liker_ids"), uid(me));
        if (want == null || want != now) toggle(arr(v, "liker_ids"), uid(me));
        return has(arr(v, "liker_ids"), uid(me));
    }

    private static JsonObject comment(Store st, StubServer.Call c, JsonObject u, JsonObject v) {
        check(num(limits(st), "is_comment") == 1, "评论功能暂未开放");
        String content = c.param("content").trim();
        check(!content.isEmpty(), "请输入评论内容");
        check(content.length() <= 200, "评论不能超过200字");
        long now = System.currentTimeMillis();
        JsonObject cm = obj("id", st.nextId(), "video_id", str(v, "id"), "user_id", uid(u), "content", content, "created", now);
        st.array("sv_comments").add(cm);
        return cm;
    }

    private static List<JsonObject> commentsOf(Store st, String videoId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.array("sv_comments")) if (str(e.getAsJsonObject(), "video_id").equals(videoId)) out.add(0, e.getAsJsonObject());
        return out;
    }

    private static JsonObject pageOf(List<? extends JsonElement> items, StubServer.Call c, int size) {
        return Store.page(new ArrayList<>(items), c.intParam("page", 1), c.intParam("size", size));
    }

    // ---- feed, ads, views, hot list ----

    private static void feed(StubServer s, Store st) {
        // Newest first; videos sharing the caller's interest tags come before the rest.
        s.route("/api/userVideo", c -> {
            JsonObject me = c.requireUser();
            List<String> mine = ids(str(me, "short_tags"));
            List<JsonObject> list = approved(st);
            list.sort(Comparator.comparingInt((JsonObject v) -> -(int) ids(str(v, "tag_ids")).stream().filter(mine::contains).count()));
            JsonObject p = pageOf(list.stream().map(v -> bean(st, v, me, c.baseUrl)).collect(Collectors.toList()), c, 20);
            return obj("count", String.valueOf(list.size()), "video", p.get("list"));
        });
        s.route("/api/videogg", c -> obj("list", withPics(c.baseUrl, st.array("short_video_ads"), "img_url")));
        StubServer.Handler shown = c -> {
            JsonObject stats = sub(st.data, "ad_stats");
            String key = c.path.substring(c.path.lastIndexOf('/') + 1) + ":" + c.param("id");
            stats.addProperty(key, num(stats, key) + 1);
            return new JsonObject();
        };
        s.route("/api/marqueetotal", shown);
        s.route("/api/shortvideototal", shown);
        s.route("/api/isVideoData", c -> {
            JsonObject u = c.requireUser(), v = video(st, c.param("video_id"));
            return obj("videoNum", view(st, u, v), "isUser", visitor(u) ? 0 : 1, "is_update", num(limits(st), "is_uploading"),
                    "is_comment", num(limits(st), "is_comment"));
        });
        // Most played, then most liked.
        s.route("/api/videorb", c -> {
            JsonObject me = c.requireUser();
            List<JsonObject> list = approved(st);
            list.sort(Comparator.comparingInt((JsonObject v) -> -num(v, "plays")).thenComparingInt(v -> -likes(v)));
            List<JsonObject> items = list.stream().map(v -> {
                JsonObject a = author(st, v);
                return obj("video_name", str(v, "name"), "pool_id", num(v, "id"), "username", nick(a), "user_id", num(v, "user_id"),
                        "video_play_count", num(v, "plays"), "video_img", abs(c.baseUrl, str(v, "cover")), "avatar", abs(c.baseUrl, str(a, "avatar")),
                        "like", likes(v), "is_like", liked(v, me) ? 1 : 0, "comment", comments(st, str(v, "id")),
                        "is_attention", follows(me, str(v, "user_id")) ? 1 : 0, "video_path", abs(c.baseUrl, str(v, "src")));
            }).collect(Collectors.toList());
            return obj("data", pageOf(items, c, 20).get("list"));
        });
        // The seed videos' files.
        s.route("/sv/video", c -> new StubServer.RawAnswer("video/mp4", mp4("sv" + c.param("id"))));
    }

    // ---- likes, follows, comments, shares, author pages, tags ----

    private static void social(StubServer s, Store st) {
        s.route("/api/userLike", c -> obj("status", like(video(st, c.param("video_id")), c.member(), null) ? 1 : 0));
        s.route("/api/likeList", c -> {
            JsonObject me = c.member();
            List<JsonObject> list = approved(st).stream().filter(v -> liked(v, me)).map(v -> bean(st, v, me, c.baseUrl)).collect(Collectors.toList());
            return pageOf(list, c, 15).get("list");
        });
        // Follow or unfollow; status 1 is following now.
        s.route("/api/attention", c -> {
            JsonObject me = c.member(), other = member(st, c.param("p_id"));
            if (other == null) throw error(404, "用户不存在");
            check(other != me, "不能关注自己");
            return obj("status", toggle(arr(me, "follows"), uid(other)) ? 1 : 0);
        });
        // Everyone listed is followed; the app shows 已关注 for isAttention false (FollowUpAdapter), and its
        // follow toggle stores status != 1 there.
        s.route("/api/attentionList", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement id : arr(c.member(), "follows")) {
                JsonObject o = member(st, id.getAsString());
                if (o != null) out.add(obj("p_username", nick(o), "p_id", uid(o), "sex", num(o, "sex"), "avatar", abs(c.baseUrl, str(o, "avatar")), "isAttention", false));
            }
            return out;
        });
        s.route("/api/getUserAttention", c -> {
            JsonObject me = c.member();
            return obj("p", fans(st, uid(me)), "u", arr(me, "follows").size());
        });
        s.route("/api/userCommentList", c -> {
            JsonObject v = video(st, c.param("video_id"));
            List<JsonObject> list = commentsOf(st, str(v, "id")).stream().map(cm -> {
                JsonObject u = st.findUser("user_id", str(cm, "user_id"));
                if (u == null) u = new JsonObject();
                return obj("video_id", str(cm, "video_id"), "user_id", str(cm, "user_id"), "nick_name", nick(u), "content", str(cm, "content"),
                        "avatar", abs(c.baseUrl, str(u, "avatar")), "vip", vip(u) ? 1 : 0, "create_time", time((long) dbl(cm, "created")));
            }).collect(Collectors.toList());
            return obj("count", String.valueOf(list.size()), "comment", pageOf(list, c, 20).get("list"));
        });
        s.route("/api/userComment", c -> {
            comment(st, c, c.member(), video(st, c.param("video_id")));
            return new JsonObject();
        });
        s.route("/api/shareVideo", c -> {
            JsonObject u = c.requireUser(), v = video(st, c.param("video_id"));
            v.addProperty("shares", num(v, "shares") + 1);
            String code = str(u, "promo_code").isEmpty() ? uid(u) : str(u, "promo_code");
            return obj("id", str(v, "id"), "share_desc", "【短视频】" + str(v, "name") + "\n",
                    "share_describe", "复制链接打开观看：" + c.baseUrl + "/share?code=" + code, "share_num", num(v, "shares"));
        });
        s.route("/api/getOtherData", c -> {
            JsonObject me = c.requireUser(), a = member(st, c.param("p_id"));
            if (a == null) throw error(404, "用户不存在");
            List<JsonObject> list = approved(st).stream().filter(v -> str(v, "user_id").equals(uid(a))).collect(Collectors.toList());
            list.sort(Comparator.comparingInt((JsonObject v) -> -num(v, "is_top")));
            List<JsonObject> items = list.stream().map(v -> obj("address", str(v, "address"), "video_id", str(v, "id"), "video_name", str(v, "name"),
                    "video_time", str(v, "video_time"), "video_img", abs(c.baseUrl, str(v, "cover")), "video_path", abs(c.baseUrl, str(v, "src")),
                    "video_type", num(v, "video_type"), "is_like", liked(v, me) ? 1 : 0, "is_top", num(v, "is_top"),
                    "get_user_video_heat_data", heat(st, v))).collect(Collectors.toList());
            return obj("member", nick(a), "isAttention", follows(me, uid(a)) ? 1 : 0, "p", fans(st, uid(a)), "u", arr(a, "follows").size(),
                    "likes", list.stream().mapToInt(ShortVideoApi::likes).sum(), "cover_picture", abs(c.baseUrl, str(a, "cover_picture")),
                    "avatar", abs(c.baseUrl, str(a, "avatar")), "totcount", list.size(), "video", pageOf(items, c, 21).get("list"));
        });
        s.route("/api/usertag", c -> {
            JsonObject me = c.requireUser();
            List<String> mine = ids(str(me, "short_tags"));
            JsonArray list = new JsonArray();
            for (JsonElement e : st.array("short_video_tags")) {
                JsonObject t = e.getAsJsonObject();
                list.add(obj("id", str(t, "id"), "title", str(t, "title"), "isSelect", mine.contains(str(t, "id"))));
            }
            return obj("list", list, "user_tag", mine.isEmpty() ? null : obj("tag_ids", str(me, "short_tags")));
        });
        s.route("/api/usertagadd", c -> {
            JsonObject me = c.requireUser();
            List<String> chosen = ids(c.param("user_tags")).stream().distinct().collect(Collectors.toList());
            check(chosen.size() == 5, "请选择5个兴趣标签");
            for (String id : chosen) check(Store.byId(st.array("short_video_tags"), id) != null, "标签不存在");
            me.addProperty("short_tags", String.join(",", chosen));
            return new JsonObject();
        });
    }

    // ---- my published videos, uploads ----

    private static void mine(StubServer s, Store st) {
        s.route("/api/getData", c -> {
            JsonObject me = c.member();
            List<JsonObject> list = videos(st).stream().filter(v -> str(v, "user_id").equals(uid(me))).sorted(desc("created"))
                    .sorted(Comparator.comparingInt(v -> -num(v, "is_top"))).collect(Collectors.toList());
            JsonArray out = new JsonArray();
            for (JsonObject v : list) {
                // Approved videos give the full address, the others the uploaded path (the app adds the upload host).
                out.add(obj("id", str(v, "id"), "name", str(v, "name"), "nick_name", nick(me), "video_img", abs(c.baseUrl, str(v, "cover")),
                        "user_id", uid(me), "address", str(v, "address"), "is_top", num(v, "is_top"), "video_time", str(v, "video_time"),
                        "url_path", num(v, "status") == 1 ? abs(c.baseUrl, str(v, "src")) : str(v, "src"), "status", num(v, "status"),
                        "reject_cause", str(v, "reject_cause"), "video_type", num(v, "video_type"), "like", likes(v), "comment", comments(st, str(v, "id")),
                        "create_time", time((long) dbl(v, "created")), "update_time", time((long) Math.max(dbl(v, "created"), dbl(v, "updated")))));
            }
            return obj("cover_picture", abs(c.baseUrl, str(me, "cover_picture")), "totcount", String.valueOf(list.size()), "lives", "0", "video", out);
        });
        // One pinned video at a time; status 1 is pinned now.
        s.route("/api/isTop", c -> {
            JsonObject v = own(st, c);
            boolean pin = num(v, "is_top") == 0;
            for (JsonObject o : videos(st)) if (str(o, "user_id").equals(str(v, "user_id"))) o.addProperty("is_top", 0);
            v.addProperty("is_top", pin ? 1 : 0);
            return obj("status", pin ? 1 : 0);
        });
        s.route("/api/delUserVideo", c -> {
            JsonObject v = own(st, c);
            st.array("short_videos").remove(v);
            return new JsonObject();
        });
        s.route("/api/coverPicture", c -> {
            JsonObject me = c.member();
            check(!c.param("urlpath").trim().isEmpty(), "请先上传图片");
            me.addProperty("cover_picture", c.param("urlpath").trim());
            return obj("cover_picture", abs(c.baseUrl, str(me, "cover_picture")));
        });
        // The upload host is this server under /up/ (the app joins "<host>/" + path, so paths there stay
        // single-rooted); its address goes out in Base64 as the app reads it.
        s.route("/api/urlVideo", c -> obj("video_upload", Base64.getEncoder().encodeToString((c.baseUrl + "/up/").getBytes(StandardCharsets.UTF_8))));
        // Signed uploads: videosign = upper(md5(sha1(sorted(strings, key, time) joined))); the upload host gets
        // no login headers, the signature is its check.
        StubServer.Handler upload = c -> {
            JsonObject me = c.user;
            String nonce = c.header("strings"), t = c.header("time"), sign = c.header("videosign");
            List<String> parts = new ArrayList<>(java.util.Arrays.asList(nonce == null ? "" : nonce, SIGN_KEY, t == null ? "" : t));
            parts.sort(null);
            if (nonce == null || t == null || !hex("MD5", hex("SHA-1", String.join("", parts))).equalsIgnoreCase(sign)) throw error(403, "签名错误");
            byte[] f = file(c, "file");
            check(f != null && f.length > 0, "请选择文件");
            String type = c.param("type").equals("video") ? "video" : "imgs";
            check(f.length <= (type.equals("video") ? dbl(sub(limits(st), "uploading_config"), "video_size_max") : 5) * (1 << 20), "文件过大");
            return obj("type", type, "time", t, "src", saveUpload(st, me, f, type.equals("video") ? "video/mp4" : "image/jpeg"));
        };
        s.route("/file", upload);
        s.route("/up/file", upload);
        s.route("/api/addVideo", c -> {
            JsonObject me = c.member();
            check(num(limits(st), "is_uploading") == 1, "暂不支持上传视频");
            JsonObject v = obj("id", String.valueOf(st.nextId()), "user_id", uid(me), "address", c.param("address"), "tag_ids", "",
                    "video_type", 1, "plays", 0, "is_top", 0, "created", System.currentTimeMillis(), "cover", "");
            edit(st, c, v);
            st.array("short_videos").add(v);
            return new JsonObject();
        });
        s.route("/api/saveVideo", c -> {
            JsonObject v = own(st, c);
            edit(st, c, v);
            v.addProperty("updated", System.currentTimeMillis());
            return new JsonObject();
        });
    }

    private static JsonObject own(Store st, StubServer.Call c) {
        JsonObject me = c.member(), v = Store.byId(st.array("short_videos"), c.param("video_id"));
        if (v == null || !str(v, "user_id").equals(uid(me))) throw error(404, "视频不存在或已删除");
        return v;
    }

    /** Title, file and length checked; the review passes unless the title has a banned word. */
    private static void edit(Store st, StubServer.Call c, JsonObject v) {
        JsonObject conf = sub(limits(st), "uploading_config");
        String name = c.param("name").trim(), src = c.param("urlpath").trim().replaceFirst("^(https?://[^/]+)?/*(up/+)?", "");
        int time = c.intParam("video_time", 0), min = num(conf, "video_time_min"), max = num(conf, "video_time_max");
        int shortest = num(conf, "video_title_min"), longest = num(conf, "video_title_max");
        check(name.length() >= shortest && name.length() <= longest, "标题需为" + shortest + "-" + longest + "个字");
        check(time >= min && time <= max, "视频时长需为" + min + "-" + max + "秒");
        check(src.startsWith("upload?id=") && Store.byId(st.array("uploads"), src.substring(10)) != null, "请先上传视频");
        String banned = null;
        for (JsonElement w : arr(cfg(st), "sv_banned_words")) if (name.contains(w.getAsString())) banned = w.getAsString();
        v.addProperty("name", name);
        v.addProperty("src", src);
        v.addProperty("video_time", String.valueOf(time));
        v.addProperty("status", banned == null ? 1 : 0);
        v.addProperty("reject_cause", banned == null ? "" : "标题含违规内容：" + banned);
    }

    private static String hex(String algorithm, String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    // ---- the older video-clip feed: the same videos in the clip shapes ----

    private static void clips(StubServer s, Store st) {
        s.route("/api/video_clip/get_list", c -> {
            JsonObject me = c.requireUser();
            List<JsonObject> list = approved(st);
            // After the last clip played, the feed goes on from the next one.
            int from = 0;
            for (int i = 0; i < list.size(); i++) if (str(list.get(i), "id").equals(c.param("video_id"))) from = i + 1;
            List<JsonObject> rest = new ArrayList<>(list.subList(from, list.size()));
            rest.addAll(list.subList(0, from));
            List<JsonObject> items = rest.stream().map(v -> obj("video_id", str(v, "id"), "video_name", str(v, "name"),
                    "cover_img", abs(c.baseUrl, str(v, "cover")), "video_link", abs(c.baseUrl, str(v, "src")), "duration", str(v, "video_time"),
                    "video_m3u8", abs(c.baseUrl, str(v, "src")), "like_num", String.valueOf(likes(v)), "comment_num", String.valueOf(comments(st, str(v, "id"))),
                    "like_total", likes(v), "comment_total", comments(st, str(v, "id")), "self_like", liked(v, me) ? 1 : 0)).collect(Collectors.toList());
            return Store.page(new ArrayList<>(items), c.intParam("page", 1), c.intParam("row", 30));
        });
        s.route("/api/video_clip/play", c -> obj("is_login", view(st, c.requireUser(), video(st, c.param("video_id"))) == 0 ? 1 : 0));
        s.route("/api/video_clip/like_add", c -> obj("status", like(video(st, c.param("video_id")), c.member(), true) ? 1 : 0));
        s.route("/api/video_clip/like_cancel", c -> obj("status", like(video(st, c.param("video_id")), c.member(), false) ? 1 : 0));
        s.route("/api/video_clip/comment_list", c -> {
            JsonObject v = video(st, c.param("video_id"));
            List<JsonObject> list = commentsOf(st, str(v, "id")).stream().map(cm -> {
                JsonObject u = st.findUser("user_id", str(cm, "user_id"));
                if (u == null) u = new JsonObject();
                return obj("id", str(cm, "id"), "content", str(cm, "content"), "like_num", "0", "comment_num", "0", "user_id", str(cm, "user_id"),
                        "nick_name", nick(u), "user_header", abs(c.baseUrl, str(u, "avatar")), "comment_time", time((long) dbl(cm, "created")),
                        "sex", num(u, "sex"), "is_vip", vip(u) ? 1 : 0, "self_like", 0);
            }).collect(Collectors.toList());
            return Store.page(new ArrayList<>(list), c.intParam("page", 1), 20);
        });
        s.route("/api/video_clip/comment_add", c -> {
            JsonObject v = video(st, c.param("video_id"));
            comment(st, c, c.member(), v);
            return obj("comment_num", comments(st, str(v, "id")));
        });
        s.route("/api/video_clip/share_info", c -> {
            JsonObject v = video(st, c.param("video_id"));
            return obj("share_title", str(v, "name"), "share_desc", "复制链接打开观看：" + c.baseUrl + "/share?code=" + str(c.requireUser(), "promo_code"));
        });
        // Liked clips as movie rows.
        s.route("/api/member/getVideoLike", c -> {
            JsonObject me = c.member();
            List<JsonObject> list = approved(st).stream().filter(v -> liked(v, me)).map(v -> obj("id", str(v, "id"), "title", str(v, "name"),
                    "cover", abs(c.baseUrl, str(v, "cover")), "cover_vertical", abs(c.baseUrl, str(v, "cover")), "url", abs(c.baseUrl, str(v, "src")),
                    "price", "0", "type", 1, "duration", str(v, "video_time"), "is_like", 1, "up_num", likes(v), "comment_num", comments(st, str(v, "id"))))
                    .collect(Collectors.toList());
            return Store.page(new ArrayList<>(list), c.intParam("page", 1), c.intParam("row", 16));
        });
    }
}
