// Part of the backend stand-in (stubs/server): the content (home, movies, search, stars, tags, products, comments, folders, downloads) endpoints.
// This file: home modules, movie lists, recommend, movie detail/play/buy/like, comments, folders, history, downloads.
// ContentBrowse: search, tags, stars, products, topics, playlists, subscriptions. ContentData: state and views.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import static stubserver.ContentData.*;

final class ContentApi {
    private static final String[] HOME_ITEM_STRINGS = {"name", "img_index", "img_logo", "img_logo_pick", "code", "msg", "id", "title",
            "pic", "cover", "duration", "cover_vertical", "url", "percent", "gif", "price", "uname", "avatar"};

    private ContentApi() {
    }

    static void register(StubServer s) {
        ContentData d = new ContentData(s.store);
        d.registerFiles(s);
        home(s, d);
        play(s, d);
        comments(s, d);
        folders(s, d);
        ContentBrowse.register(s, d);
    }

    // ---- home feed, module lists, classic categories, recommend ----

    private static void home(StubServer s, ContentData d) {
        // An advert section with no advert for this user (VIP users see no non-VIP adverts) is left out.
        d.on(s, "/api/v2/module/page_info", c -> list(d.where("modules", m -> str(m, "category_id").equals(c.param("id"))).stream()
                .map(m -> module(d, m, c.user)).filter(o -> num(o, "type") != 2 || o.getAsJsonArray("data").size() > 0)
                .collect(Collectors.toList())));
        // "换一批": the next batch of the module's movies, starting again after the last one.
        d.on(s, "/api/v2/module/module_movie_change", c -> {
            JsonObject mod = d.find("modules", c.param("id"));
            List<JsonObject> pool = pool(d, mod);
            int row = Math.max(1, num(mod, "row")), pages = Math.max(1, (pool.size() + row - 1) / row);
            return Store.page(new ArrayList<>(d.movies(pool, c.user)), Math.floorMod(c.intParam("page", 1) - 1, pages) + 1, row);
        });
        d.on(s, "/api/module/movie_list", c -> {
            List<JsonObject> pool = pool(d, d.find("modules", c.param("id")));
            String key = c.param("type").equals("2") ? "click_num" : c.param("type").equals("3") ? "up_num" : "last_play";
            pool.sort(desc(key).thenComparing(desc("created")));
            return page(d.movies(pool, c.user), c, 16);
        });
        // category_id may list categories and tags (TagSubFragment sends tag ids): a movie is in its category and has every tag.
        d.on(s, "/api/movie/index", c -> {
            List<String> ids = ids(c.param("category_id"));
            List<String> tags = ids.stream().filter(id -> d.tag(id) != null).collect(Collectors.toList());
            ids.removeAll(tags);
            String product = c.param("product_id");
            long since = System.currentTimeMillis() - DAY * (c.param("type_id").equals("1") ? 7 : c.param("type_id").equals("2") ? 30 : 100_000);
            List<JsonObject> ms = d.where("movies", m -> (ids.isEmpty() || ids.contains(str(m, "category_id")))
                    && tags.stream().allMatch(t -> has(m.getAsJsonArray("tag_ids"), t))
                    && (product.isEmpty() || str(m, "product_id").equals(product)) && dbl(m, "created") >= since);
            ms.sort(order(c.param("sub_category_id")));
            return page(d.movies(ms, c.user), c, 16);
        });
        d.on(s, "/api/home/index_recommend", c -> {
            JsonObject l = new JsonObject();
            JsonObject ads = d.st.data.getAsJsonObject("ads");
            l.add("ad", ads(ads != null && ads.has("z_top") ? ads.getAsJsonArray("z_top") : new JsonArray(), c.user));
            l.add("stars", array(top(d.all("stars"), desc("click_num"), 8).stream()
                    .map(x -> copy(x, "id", "uname", "avatar")).collect(Collectors.toList())));
            l.add("products", array(top(d.all("products").stream().map(p -> d.product(p, c.user)).collect(Collectors.toList()), desc("subscribs"), 4)
                    .stream().map(x -> copy(x, "id", "icon", "image")).collect(Collectors.toList())));
            l.add("labels", array(top(d.allTags(), Comparator.comparingInt((JsonObject t) -> -d.where("movies",
                    m -> has(m.getAsJsonArray("tag_ids"), str(t, "id"))).size()), 10)));
            l.add("latest_movies", array(d.movies(top(d.all("movies"), desc("created"), 6), c.user)));
            l.add("hot_movies", array(d.movies(top(d.all("movies"), desc("click_num"), 6), c.user)));
            l.add("recommend_movies", array(d.movies(d.where("movies", m -> num(m, "recommend") == 1), c.user)));
            JsonArray games = new JsonArray();
            d.where("modules", m -> num(m, "type") == 7).stream().limit(1).forEach(m -> games.addAll(m.getAsJsonArray("items")));
            l.add("ob_game_list", games);
            return obj("list", l);
        });
        d.on(s, "/api/app/click_adv", c -> count(d, "adv_clicks", c.param("adv_id")));
        d.on(s, "/api/app/click_obgame_index", c -> count(d, "obgame_clicks", "index"));
        // Other clicks by type ("win": the winners ticker).
        d.on(s, "/api/app/other_total", c -> count(d, "other_clicks", c.param("type")));
    }

    private static Object count(ContentData d, String key, String id) {
        if (!d.st.data.has(key)) d.st.data.add(key, new JsonObject());
        add(d.st.data.getAsJsonObject(key), id, 1);
        return new JsonObject();   // the app's observers take a non-null answer
    }

    static Comparator<JsonObject> order(String sub) {
        return (sub.equals("1") ? desc("click_num") : sub.equals("3") ? desc("up_num") : desc("created")).thenComparing(desc("created"));
    }

    static List<JsonObject> top(List<JsonObject> items, Comparator<JsonObject> by, int n) {
        return items.stream().sorted(by).limit(n).collect(Collectors.toList());
    }

    /** Adverts the user sees: restriction "4" is for non-VIP users only. */
    static JsonArray ads(JsonArray ads, JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonElement a : ads) if (!(isVip(user) && str(a.getAsJsonObject(), "restriction").equals("4"))) out.add(a);
        return out;
    }

    /** A module's movies: those of its category and / or type, in its order. */
    private static List<JsonObject> pool(ContentData d, JsonObject mod) {
        List<JsonObject> ms = d.where("movies", m -> (str(mod, "movie_category").isEmpty() || str(m, "category_id").equals(str(mod, "movie_category")))
                && (num(mod, "movie_type") == 0 || num(m, "type") == num(mod, "movie_type")));
        if (!str(mod, "order").isEmpty()) ms.sort(desc(str(mod, "order")));
        return ms;
    }

    /** A home section (HomeItemEntity): movies (3-5), the most viewed stars (6), or its own items (banners, ads, games, notices). */
    private static JsonObject module(ContentData d, JsonObject mod, JsonObject user) {
        int type = num(mod, "type"), row = Math.max(1, num(mod, "row"));
        List<JsonObject> items = new ArrayList<>();
        if (type >= 3 && type <= 5) {
            pool(d, mod).stream().limit(row).forEach(m -> items.add(d.movie(m, user)));
        } else if (type == 6) {
            top(d.all("stars"), desc("click_num"), row).forEach(x -> items.add(copy(x, "id", "uname", "avatar")));
        } else {
            (type == 2 ? ads(mod.getAsJsonArray("items"), user) : mod.getAsJsonArray("items")).forEach(x -> items.add(x.getAsJsonObject()));
        }
        JsonObject o = obj("id", num(mod, "id"), "type", type, "pic_type", num(mod, "pic_type"), "title", str(mod, "title"),
                "mx_showmore", num(mod, "mx_showmore"));
        o.add("data", array(items.stream().map(ContentApi::homeItem).collect(Collectors.toList())));
        return o;
    }

    /** HomeItemDataEntity has non-null strings for every kind of item: all are sent. */
    private static JsonObject homeItem(JsonObject src) {
        JsonObject o = new JsonObject();
        for (String k : HOME_ITEM_STRINGS) o.addProperty(k, "");
        o.add("sub", new JsonArray());
        o.addProperty("is_gif", false);
        src.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return o;
    }

    // ---- detail, play, view limit, buy, like, guess-like, share, download, history ----

    private static void play(StubServer s, ContentData d) {
        d.on(s, "/api/movie/play", c -> detail(d, d.find("movies", c.param("id")), c.user));
        // re_today_view_times: views left today counting this one; "0" refuses the view. VIP users and bought movies: "-1".
        d.on(s, "/api/movie/addPlay", c -> {
            JsonObject u = c.requireUser(), m = d.find("movies", c.param("movie_id"));
            String id = str(m, "id");
            checkWatch(u, m);
            String left = "-1";
            if (!isVip(u) && !bought(u, m)) {
                JsonArray today = todayViews(u);
                if (!has(today, id)) {
                    if (viewsLeft(d.st, u) == 0) return obj("re_today_view_times", "0");
                    today.add(id);
                }
                left = String.valueOf(viewsLeft(d.st, u) + 1);
            }
            watched(d, u, m);
            return obj("re_today_view_times", left);
        });
        d.on(s, "/api/movie/playend", c -> {
            JsonObject u = c.requireUser();
            String id = str(d.find("movies", c.param("id")), "id");
            long seconds = Math.max(0, (long) (number(c.param("end_time")) - number(c.param("start_time"))));
            for (JsonElement h : myList(u, "history")) {
                if (str(h.getAsJsonObject(), "mid").equals(id)) add(h.getAsJsonObject(), "seconds", (int) seconds);
            }
            return null;
        });
        d.on(s, "/api/movie/buy_movie", c -> {
            JsonObject u = c.member(), m = d.find("movies", c.param("movie_id"));
            if (num(m, "type") != 2) throw error(400, "该影片无需购买");
            JsonArray bought = myList(u, "bought");
            if (!has(bought, str(m, "id"))) {
                double price = dbl(m, "price"), balance = dbl(u, "balance");
                if (balance < price) return obj("movie_code", 1);
                u.addProperty("balance", balance - price);
                addFirst(bought, new JsonPrimitive(str(m, "id")));
            }
            return obj("movie_code", 3);
        });
        // up_down 1 likes, 2 dislikes; the same vote again takes it back.
        d.on(s, "/api/movie/up_down", c -> {
            JsonObject u = c.member(), m = d.find("movies", c.param("movie_id"));
            int vote = c.intParam("up_down", 0);
            if (vote != 1 && vote != 2) throw error(400, "参数错误");
            JsonObject votes = myObj(u, "votes");
            String id = str(m, "id");
            int before = num(votes, id), now = before == vote ? 0 : vote;
            if (before != 0) add(m, before == 1 ? "up_num" : "down_num", -1);
            if (now != 0) add(m, now == 1 ? "up_num" : "down_num", 1);
            votes.addProperty(id, now);
            return obj("up_down", now, "up_num", num(m, "up_num"), "down_num", num(m, "down_num"));
        });
        // Other movies ranked by shared tags, stars and category.
        d.on(s, "/api/movie/guess_like", c -> {
            JsonObject m = d.find("movies", c.param("id"));
            List<JsonObject> others = d.where("movies", o -> !str(o, "id").equals(str(m, "id")));
            others.sort(Comparator.comparingInt((JsonObject o) -> -likeness(m, o)).thenComparing(desc("click_num")));
            return page(d.movies(others, c.user), c, 6);
        });
        d.on(s, "/api/app/promo_link", c -> {
            JsonObject u = c.requireUser();
            String code = str(u, "promo_code").isEmpty() ? uid(u) : str(u, "promo_code");
            return obj("link", c.baseUrl + "/share?code=" + code);
        });
        s.route("/share", c -> new StubServer.RawAnswer("text/html; charset=utf-8", ("<html><body><h3>邀请码：" + c.param("code").replace("<", "")
                + "</h3></body></html>").getBytes(StandardCharsets.UTF_8)));
        d.on(s, "/api/movie/cache", c -> {
            JsonObject u = c.member(), m = d.find("movies", c.param("movie_id"));
            if (str(m, "allow_download").equals("0")) throw error(403, "该影片不支持下载");
            checkWatch(u, m);
            if (!has(myList(u, "cached"), str(m, "id"))) myList(u, "cached").add(str(m, "id"));
            return obj("url", "/media/" + str(m, "id") + ".m3u8");
        });
        // Watch history; history_type 1 today, 2 the six days before, 3 older (none: all).
        d.on(s, "/api/member/history", c -> {
            JsonObject u = c.requireUser();
            long today = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
            String type = c.param("history_type");
            List<JsonElement> out = new ArrayList<>();
            for (JsonElement e : myList(u, "history")) {
                JsonObject h = e.getAsJsonObject();
                long t = (long) dbl(h, "watched");
                int bucket = t >= today ? 1 : t >= today - 6 * DAY ? 2 : 3;
                if (!type.isEmpty() && !type.equals(String.valueOf(bucket))) continue;
                JsonObject o = d.movie(d.find("movies", str(h, "mid")), u);
                o.addProperty("id", str(h, "id"));
                o.addProperty("mid", str(h, "mid"));
                o.addProperty("create_time", time(t));
                out.add(o);
            }
            return page(out, c, 10);
        });
        d.on(s, "/api/member/history_del", c -> {
            List<String> ids = ids(c.param("ids"));
            JsonArray history = myList(c.requireUser(), "history");
            for (int i = history.size() - 1; i >= 0; i--) if (ids.contains(str(history.get(i).getAsJsonObject(), "id"))) history.remove(i);
            return new JsonObject();
        });
        d.on(s, "/api/member/getMovieBuyList", c -> page(d.movies(d.byIds("movies", myList(c.requireUser(), "bought")), c.user), c, 16));
    }

    /** Paid movies need buying, VIP movies a VIP user. */
    private static void checkWatch(JsonObject u, JsonObject m) {
        if (num(m, "type") == 2 && !bought(u, m)) throw error(402, "请先购买该影片");
        if (num(m, "type") == 3 && !isVip(u)) throw error(403, "该影片为VIP专享，请先开通VIP");
    }

    /** Counts the play and puts the movie first in the user's watch history. */
    private static void watched(ContentData d, JsonObject u, JsonObject m) {
        String id = str(m, "id");
        add(m, "click_num", 1);
        m.addProperty("last_play", System.currentTimeMillis());
        JsonArray history = myList(u, "history");
        for (int i = history.size() - 1; i >= 0; i--) if (str(history.get(i).getAsJsonObject(), "mid").equals(id)) history.remove(i);
        addFirst(history, obj("id", String.valueOf(d.st.nextId()), "mid", id, "watched", System.currentTimeMillis(), "seconds", 0));
    }

    private static int likeness(JsonObject a, JsonObject b) {
        int n = str(a, "category_id").equals(str(b, "category_id")) ? 1 : 0;
        for (JsonElement t : a.getAsJsonArray("tag_ids")) if (has(b.getAsJsonArray("tag_ids"), t.getAsString())) n += 2;
        for (JsonElement t : a.getAsJsonArray("star_ids")) if (has(b.getAsJsonArray("star_ids"), t.getAsString())) n += 2;
        return n;
    }

    /** MoviesDetail: the list view plus cast, tags, previews, product, qualities and the adverts the user sees. */
    private static JsonObject detail(ContentData d, JsonObject m, JsonObject u) {
        JsonObject o = d.movie(m, u);
        String id = str(m, "id");
        o.addProperty("detail", str(m, "detail"));
        o.addProperty("gif", "");
        o.addProperty("star_ids", String.join(",", d.starsOf(m).stream().map(x -> str(x, "id")).collect(Collectors.toList())));
        o.addProperty("tag_ids", String.join(",", d.tags(m).asList().stream().map(x -> str(x.getAsJsonObject(), "id")).collect(Collectors.toList())));
        o.add("stars", array(d.starsOf(m).stream().map(x -> copy(d.star(x, u), "id", "uname", "avatar", "is_subscrib")).collect(Collectors.toList())));
        o.addProperty("click_num_wan", wan(num(m, "click_num")));
        o.addProperty("comment_num_str", wan(num(o, "comment_num")));
        o.addProperty("up_down", num(myObj(u, "votes"), id));
        o.addProperty("up_tips", percent(m) + "%的人觉得好看");
        JsonObject ads = d.st.data.getAsJsonObject("movie_ads");
        for (String k : new String[]{"top", "middle"}) {
            JsonArray seen = ads(ads.has(k) ? ads.getAsJsonArray(k) : new JsonArray(), u);
            o.add(k + "_adv", seen.size() > 0 ? seen.get(0) : null);
        }
        String[] hms = str(m, "duration").split(":");
        int seconds = hms.length == 3 ? Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]) : 0;
        JsonArray hots = new JsonArray();
        for (int n = 1; n <= 3 && seconds > 0; n++) {
            int t = seconds * n / 4;
            hots.add(obj("id", id + n, "hot_index", n, "hot_time", String.format("%02d:%02d:%02d", t / 3600, t / 60 % 60, t % 60), "hot_pic", str(m, "cover")));
        }
        o.add("hots", hots);
        o.add("bts", m.has("bts") ? m.get("bts") : new JsonArray());
        JsonObject p = Store.byId(d.st.array("products"), str(m, "product_id"));
        o.add("product", p == null ? null : copy(d.product(p, u), "id", "title", "icon", "subscribs", "is_subscrib", "plays", "videos", "nation"));
        JsonObject def = new JsonObject();
        JsonArray qualities = m.has("qualities") ? m.getAsJsonArray("qualities") : null;
        for (String q : QUALITIES) def.addProperty(q, qualities == null || has(qualities, q) ? media(id, q) : "");
        o.add("definition", def);
        return o;
    }

    // ---- comments ----

    private static void comments(StubServer s, ContentData d) {
        // order_type 1 newest, 2 most liked.
        d.on(s, "/api/movie/comment", c -> {
            String movie = str(d.find("movies", c.param("id")), "id");
            List<JsonObject> top = d.where("movie_comments", cm -> str(cm, "movie_id").equals(movie) && num(cm, "parent_id") == 0);
            Comparator<JsonObject> newest = desc("created");
            top.sort(c.param("order_type").equals("2") ? Comparator.comparingInt(ContentApi::ups).reversed().thenComparing(newest) : newest);
            return page(top.stream().map(cm -> comment(d, cm, c.user, true)).collect(Collectors.toList()), c, 20);
        });
        d.on(s, "/api/movie/comment_detail_replys", c -> {
            JsonObject parent = d.find("movie_comments", c.param("comment_id"));
            return page(replies(d, str(parent, "id")).stream().map(cm -> comment(d, cm, c.user, false)).collect(Collectors.toList()), c, 20);
        });
        // A reply to a reply joins the thread of its top comment.
        d.on(s, "/api/movie/comment_add", c -> {
            JsonObject u = c.member(), m = d.find("movies", c.param("movie_id"));
            String content = c.param("content").trim();
            if (content.isEmpty()) throw error(400, "请输入评论内容");
            if (content.length() > 300) throw error(400, "评论不能超过300字");
            String parent = "0";
            if (!c.param("comment_id").isEmpty()) {
                JsonObject to = d.find("movie_comments", c.param("comment_id"));
                if (!str(to, "movie_id").equals(str(m, "id"))) throw error(404, NOT_FOUND);
                parent = num(to, "parent_id") == 0 ? str(to, "id") : str(to, "parent_id");
            }
            long now = System.currentTimeMillis();
            String nick = str(u, "nick_name").isEmpty() ? str(u, "nickname") : str(u, "nick_name");
            JsonObject cm = obj("id", d.st.nextId(), "movie_id", str(m, "id"), "parent_id", parent, "user_id", uid(u), "nick_name", nick,
                    "avatar", str(u, "avatar"), "sex", num(u, "sex"), "is_vip", isVip(u) ? 1 : 0, "content", content,
                    "created", now, "create_time", time(now), "up_num", 0, "ups", new JsonArray());
            d.st.array("movie_comments").add(cm);
            return comment(d, cm, u, false);
        });
        // The same call likes and takes the like back.
        d.on(s, "/api/movie/comment_up", c -> {
            JsonObject u = c.member(), cm = d.find("movie_comments", c.param("comment_id"));
            toggle(cm.getAsJsonArray("ups"), uid(u));
            return copy(comment(d, cm, u, false), "is_up", "up_num");
        });
    }

    private static int ups(JsonObject cm) {
        return num(cm, "up_num") + cm.getAsJsonArray("ups").size();
    }

    private static List<JsonObject> replies(ContentData d, String commentId) {
        List<JsonObject> rs = d.where("movie_comments", cm -> str(cm, "parent_id").equals(commentId));
        rs.sort(Comparator.comparingDouble(cm -> dbl(cm, "created")));
        return rs;
    }

    /** MoviesComment; is_up 1 when the caller liked it, else 2; a top comment carries its first two replies. */
    private static JsonObject comment(ContentData d, JsonObject cm, JsonObject u, boolean withReplies) {
        JsonObject o = copy(cm, "id", "avatar", "nick_name", "create_time", "content", "sex", "is_vip");
        o.addProperty("is_up", has(cm.getAsJsonArray("ups"), uid(u)) ? 1 : 2);
        o.addProperty("up_num", ups(cm));
        List<JsonObject> rs = replies(d, str(cm, "id"));
        o.addProperty("replys_num", rs.size());
        o.add("replys", array(withReplies ? rs.stream().limit(2).map(r -> comment(d, r, u, false)).collect(Collectors.toList()) : new ArrayList<>()));
        return o;
    }

    // ---- folders (my playlists) and favourites ----

    private static void folders(StubServer s, ContentData d) {
        d.on(s, "/api/folder/index", c -> {
            List<JsonElement> out = new ArrayList<>();
            for (JsonElement f : myList(c.requireUser(), "folders")) out.add(folder(f.getAsJsonObject()));
            return obj("list", array(out));
        });
        d.on(s, "/api/folder/add", c -> {
            JsonObject u = c.member();
            String title = c.param("title").trim();
            if (title.length() < 2 || title.length() > 12) throw error(400, "文件夹名长度为2-12字符");
            for (JsonElement f : myList(u, "folders")) if (str(f.getAsJsonObject(), "title").equals(title)) throw error(400, "文件夹已存在");
            JsonObject f = obj("id", String.valueOf(d.st.nextId()), "title", title, "movies", new JsonArray());
            myList(u, "folders").add(f);
            return folder(f);
        });
        d.on(s, "/api/folder/del", c -> {
            List<String> ids = ids(c.param("id"));
            JsonArray folders = myList(c.member(), "folders");
            for (int i = folders.size() - 1; i >= 0; i--) if (ids.contains(str(folders.get(i).getAsJsonObject(), "id"))) folders.remove(i);
            return new JsonObject();
        });
        d.on(s, "/api/folder/detail", c -> {
            JsonObject f = folderOf(c.requireUser(), c.param("id"));
            List<JsonObject> ms = d.byIds("movies", f.getAsJsonArray("movies"));
            return obj("video_num", ms.size(), "cover", ms.isEmpty() ? "" : str(ms.get(0), "cover"), "detail", "", "is_like", 0,
                    "videos", array(d.movies(ms, c.user)));
        });
        // Puts the movies into the folder, or takes out those already in it (MySheetDetailActivity deletes this way).
        d.on(s, "/api/movie/like_add", c -> {
            JsonObject f = folderOf(c.member(), c.param("folder_id"));
            List<String> ids = ids(c.param("movie_id")).stream().map(id -> str(d.find("movies", id), "id")).collect(Collectors.toList());
            if (ids.isEmpty()) throw error(400, "参数错误");
            boolean in = false;
            for (String id : ids) in = toggle(f.getAsJsonArray("movies"), id);
            return obj("is_like", in ? 1 : 0, "video_num", f.getAsJsonArray("movies").size());
        });
        d.on(s, "/api/member/getMovieLike", c -> {
            Set<String> ids = new LinkedHashSet<>();
            for (JsonElement f : myList(c.requireUser(), "folders")) f.getAsJsonObject().getAsJsonArray("movies").forEach(id -> ids.add(id.getAsString()));
            JsonArray a = new JsonArray();
            ids.forEach(a::add);
            return page(d.movies(d.byIds("movies", a), c.user), c, 16);
        });
    }

    private static JsonObject folderOf(JsonObject u, String id) {
        for (JsonElement f : myList(u, "folders")) if (str(f.getAsJsonObject(), "id").equals(id.trim())) return f.getAsJsonObject();
        throw error(404, "文件夹不存在");
    }

    /** SheetFolder; video_id lists the folder's movie ids. */
    private static JsonObject folder(JsonObject f) {
        List<String> ids = new ArrayList<>();
        f.getAsJsonArray("movies").forEach(id -> ids.add(id.getAsString()));
        return obj("id", str(f, "id"), "title", str(f, "title"), "video_num", ids.size(), "video_id", String.join(",", ids), "isCheck", false);
    }
}
