// Part of the backend stand-in (stubs/server): the content endpoints for browsing: search (counts, results, history,
// hot words), tags, stars, products, special topics, playlists ("disk") and the subscription feeds.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static stubserver.ContentData.*;

final class ContentBrowse {
    private static final int HISTORY_SIZE = 20;

    private ContentBrowse() {
    }

    static void register(StubServer s, ContentData d) {
        search(s, d);
        stars(s, d);
        products(s, d);
        collections(s, d);
    }

    // ---- search and tags ----

    private static void search(StubServer s, ContentData d) {
        // Counts per result type, plus related words; the search goes into the user's history and the hot words.
        d.on(s, "/api/movie/search_v2", c -> {
            String kw = keywords(c);
            if (c.user != null) {
                JsonArray history = myList(c.user, "keywords");
                for (int i = history.size() - 1; i >= 0; i--) if (history.get(i).getAsString().equals(kw)) history.remove(i);
                addFirst(history, new JsonPrimitive(kw));
                while (history.size() > HISTORY_SIZE) history.remove(history.size() - 1);
            }
            JsonObject hot = Store.byId(d.st.array("hot_words"), kw);
            if (hot == null) d.st.array("hot_words").add(obj("id", kw, "title", kw, "count", 1));
            else add(hot, "count", 1);
            Map<String, JsonObject> words = new LinkedHashMap<>();
            d.allTags().stream().filter(t -> contains(str(t, "title"), kw)).forEach(t -> words.put(str(t, "title"), obj("title", str(t, "title"))));
            d.where("movies", movieMatch(d, kw)).forEach(m -> words.put(str(m, "title"), obj("title", str(m, "title"))));
            return obj("movie_num", d.where("movies", movieMatch(d, kw)).size(), "tag_num", d.where("movies", tagMatch(d, kw)).size(),
                    "star_num", d.where("stars", x -> contains(str(x, "uname"), kw)).size(),
                    "product_num", d.where("products", x -> contains(str(x, "title"), kw)).size(),
                    "like_words", array(words.values().stream().limit(8).collect(Collectors.toList())));
        });
        d.on(s, "/api/movie/movie_search_v3", c -> {
            String kw = keywords(c);
            List<JsonObject> ms = d.where("movies", c.param("isTag").equals("1") ? tagMatch(d, kw) : movieMatch(d, kw));
            ms.sort(desc("click_num"));
            return page(d.movies(ms, c.user), c, 20);
        });
        d.on(s, "/api/movie/stars_search_v3", c -> {
            String kw = keywords(c);
            return page(d.where("stars", x -> contains(str(x, "uname"), kw)).stream().map(x -> d.star(x, c.user)).collect(Collectors.toList()), c, 10);
        });
        d.on(s, "/api/movie/products_search_v3", c -> {
            String kw = keywords(c);
            return page(d.where("products", x -> contains(str(x, "title"), kw)).stream().map(x -> d.product(x, c.user)).collect(Collectors.toList()), c, 10);
        });
        d.on(s, "/api/member/search_keywords", c -> {
            List<JsonElement> out = new ArrayList<>();
            if (c.user != null) myList(c.user, "keywords").forEach(k -> out.add(obj("keywords", k.getAsString())));
            return list(out);
        });
        d.on(s, "/api/member/clear_search_keywords", c -> {
            my(c.requireUser()).add("keywords", new JsonArray());
            return null;
        });
        d.on(s, "/api/app/hot_keywords", c -> list(d.all("hot_words").stream().sorted(desc("count")).limit(10)
                .map(h -> obj("id", str(h, "id"), "title", str(h, "title"), "type", 0)).collect(Collectors.toList())));
        d.on(s, "/api/tag/category", c -> list(d.all("tag_groups").stream().map(g -> {
            JsonArray tags = new JsonArray();
            g.getAsJsonArray("tag_list").forEach(t -> tags.add(d.tag(str(t.getAsJsonObject(), "id"))));
            return obj("title", str(g, "title"), "tag_list", tags);
        }).collect(Collectors.toList())));
        // Movies having every picked tag.
        d.on(s, "/api/tag/movie_list", c -> {
            List<String> tags = ids(c.param("tag_ids"));
            List<JsonObject> ms = d.where("movies", m -> tags.stream().allMatch(t -> has(m.getAsJsonArray("tag_ids"), t)));
            ms.sort(desc("created"));
            return page(d.movies(ms, c.user), c, 10);
        });
    }

    private static String keywords(StubServer.Call c) {
        String kw = c.param("keywords").trim();
        if (kw.isEmpty()) throw error(400, "请输入搜索关键词");
        return kw;
    }

    private static Predicate<JsonObject> movieMatch(ContentData d, String kw) {
        return m -> contains(str(m, "title"), kw) || contains(str(m, "number"), kw) || d.starsOf(m).stream().anyMatch(x -> contains(str(x, "uname"), kw));
    }

    private static Predicate<JsonObject> tagMatch(ContentData d, String kw) {
        return m -> d.tags(m).asList().stream().anyMatch(t -> contains(str(t.getAsJsonObject(), "title"), kw));
    }

    // ---- stars ----

    private static void stars(StubServer s, ContentData d) {
        // sub_category_id 0 followed, 1 most followed, 2 most movies, 3 newest, 4 most viewed; sex 1 female, 2 male, 3 other.
        d.on(s, "/api/star/index", c -> {
            String sub = c.param("sub_category_id", "0"), nation = c.param("nation_id", "0"), sex = c.param("sex", "0"), cup = c.param("boobs");
            List<JsonObject> stars = d.where("stars", x -> (!sub.equals("0") || has(myList(c.user, "stars"), str(x, "id")))
                    && (nation.equals("0") || nation.isEmpty() || str(x, "nation_id").equals(nation))
                    && (sex.equals("0") || sex.isEmpty() || str(x, "sex").equals(sex)) && (cup.isEmpty() || str(x, "boobs").equals(cup)));
            stars.sort(desc("created"));
            List<JsonObject> views = stars.stream().map(x -> d.star(x, c.user)).collect(Collectors.toList());
            String key = sub.equals("1") ? "follow_num" : sub.equals("2") ? "movie_num" : sub.equals("4") ? "click_num" : null;
            if (key != null) views.sort(desc(key));
            JsonObject o = page(views, c, 15);
            o.addProperty("category_id", 0);
            o.addProperty("sub_category_id", (int) number(sub));
            return o;
        });
        // type 1 stars' nations, 2 products' nations; "全部" (0) first.
        d.on(s, "/api/home/nation_list", c -> {
            String key = c.param("type").equals("2") ? "products" : "stars";
            List<JsonElement> out = new ArrayList<>();
            out.add(obj("id", 0, "title", "全部", "check", false));
            for (JsonObject n : d.all("nations")) {
                if (d.where(key, x -> str(x, "nation_id").equals(str(n, "id"))).size() > 0) out.add(obj("id", num(n, "id"), "title", str(n, "title"), "check", false));
            }
            return list(out);
        });
        d.on(s, "/api/star/category", c -> {
            List<JsonElement> out = new ArrayList<>();
            out.add(obj("id", 0, "title", "全部", "type", 0, "sort", 0));
            d.all("stars").stream().map(x -> str(x, "boobs")).filter(b -> !b.isEmpty()).distinct().sorted()
                    .forEach(b -> out.add(obj("id", out.size(), "title", b, "type", 0, "sort", out.size())));
            return list(out);
        });
        d.on(s, "/api/star/detail", c -> {
            JsonObject x = d.find("stars", c.param("star_id"));
            add(x, "click_num", 1);
            JsonObject v = d.star(x, c.user);
            String id = str(x, "id");
            List<JsonElement> top5 = ContentApi.top(d.starMovies(id), desc("click_num"), 5).stream().map(m -> obj("id", num(m, "id"),
                    "star_id", num(x, "id"), "movie_id", num(m, "id"), "title", str(m, "title"), "cover_vertical", str(m, "cover_vertical"),
                    "price", str(m, "price"), "type", num(m, "type"), "is_buy", bought(c.user, m) ? 1 : 0)).collect(Collectors.toList());
            v.addProperty("id", num(x, "id"));
            v.addProperty("height", num(x, "height"));
            v.addProperty("detail", str(x, "detail"));
            v.addProperty("movie_num", d.starMovies(id).size());
            v.addProperty("click_num", num(x, "click_num"));
            v.add("pics", pics(x, num(x, "id")));
            v.add("middle_adv", new JsonArray());
            v.add("top5", array(top5));
            return v;
        });
        // order_type 1 most viewed, 2 most liked, 3 most favourited, 4 newest.
        d.on(s, "/api/star/movie_list", c -> {
            List<JsonObject> ms = d.movies(d.starMovies(str(d.find("stars", c.param("star_id")), "id")), c.user);
            ms.sort(desc(new String[]{"click_num", "up_num", "like_num", "created"}[Math.max(0, Math.min(3, c.intParam("order_type", 1) - 1))]));
            return page(ms, c, 12);
        });
        d.on(s, "/api/star/follow", c -> {
            JsonObject x = d.find("stars", c.param("id"));
            boolean now = toggle(myList(c.member(), "stars"), str(x, "id"));
            return obj("is_subscrib", now ? 1 : 0, "follow_num", d.star(x, c.user).get("follow_num"));
        });
    }

    private static JsonArray pics(JsonObject owner, int starId) {
        JsonArray out = new JsonArray();
        JsonArray pics = owner.has("pics") ? owner.getAsJsonArray("pics") : new JsonArray();
        for (int i = 0; i < pics.size(); i++) out.add(obj("id", i + 1, "pic_url", pics.get(i).getAsString(), "star_id", starId));
        return out;
    }

    // ---- products ----

    private static void products(StubServer s, ContentData d) {
        // sub_category_id 0 followed, 1 most played, 2 most movies, 3 newest.
        d.on(s, "/api/product/index", c -> {
            int sub = c.intParam("sub_category_id", 0), nation = c.intParam("nation_id", 0);
            List<JsonObject> ps = d.where("products", p -> (sub != 0 || has(myList(c.user, "products"), str(p, "id")))
                    && (nation == 0 || num(p, "nation_id") == nation));
            ps.sort(desc("created"));
            List<JsonObject> views = ps.stream().map(p -> d.product(p, c.user)).collect(Collectors.toList());
            if (sub == 1 || sub == 2) views.sort(desc(sub == 1 ? "plays" : "videos"));
            views.forEach(v -> v.addProperty("sub_category_id", sub));
            return page(views, c, 10);
        });
        d.on(s, "/api/product/detail", c -> {
            JsonObject p = d.find("products", c.param("id")), v = d.product(p, c.user);
            return obj("title", str(p, "title"), "description", str(p, "description"), "is_subscrib", v.get("is_subscrib"),
                    "subscribs", str(v, "subscribs"), "plays", str(v, "plays"), "videos", num(v, "videos"), "nation", str(v, "nation"),
                    "icon", str(p, "icon"), "middle_adv", new JsonArray(), "pics", pics(p, 0), "pic_url", str(p, "image"));
        });
        d.on(s, "/api/product/follow", c -> {
            JsonObject p = d.find("products", c.param("id"));
            boolean now = toggle(myList(c.member(), "products"), str(p, "id"));
            return obj("is_subscrib", now ? 1 : 0, "subscribs", d.product(p, c.user).get("subscribs"));
        });
    }

    // ---- topics, playlists, subscriptions ----

    private static void collections(StubServer s, ContentData d) {
        d.on(s, "/api/theme/detail", c -> copy(d.find("themes", c.param("theme_id")), "pic", "title", "describe"));
        d.on(s, "/api/theme/movie_list", c -> page(d.movies(d.byIds("movies", d.find("themes", c.param("theme_id")).getAsJsonArray("movie_ids")), c.user), c, 10));
        // Header: the most read playlists; body: all of them.
        d.on(s, "/api/disk/index", c -> {
            List<JsonElement> all = d.all("disks").stream().map(x -> copy(x, "id", "title", "cover", "read_num")).collect(Collectors.toList());
            List<JsonElement> header = ContentApi.top(d.all("disks"), desc("read_num"), 3).stream()
                    .map(x -> copy(x, "id", "title", "cover", "read_num")).collect(Collectors.toList());
            return obj("header_data", array(header), "body", obj("data", array(all)));
        });
        d.on(s, "/api/disk/detail", c -> {
            JsonObject x = d.find("disks", c.param("id"));
            add(x, "read_num", 1);
            List<JsonObject> ms = d.byIds("movies", x.getAsJsonArray("movie_ids"));
            return obj("video_num", ms.size(), "cover", str(x, "cover"), "detail", str(x, "detail"),
                    "is_like", has(myList(c.user, "disks"), str(x, "id")) ? 1 : 0, "videos", array(d.movies(ms, c.user)));
        });
        // Collecting adds the playlist (the app offers no un-collect: a second collect keeps it).
        d.on(s, "/api/disk/collect", c -> {
            JsonObject x = d.find("disks", c.param("id"));
            JsonArray mine = myList(c.member(), "disks");
            if (!has(mine, str(x, "id"))) addFirst(mine, new JsonPrimitive(str(x, "id")));
            return obj("is_like", 1);
        });
        d.on(s, "/api/member/getStarLike", c -> list(d.byIds("stars", myList(c.user, "stars")).stream()
                .map(x -> obj("star_id", str(x, "id"), "uname", str(x, "uname"), "avatar", str(x, "avatar"))).collect(Collectors.toList())));
        d.on(s, "/api/member/getProLike", c -> list(d.byIds("products", myList(c.user, "products")).stream()
                .map(p -> obj("product_id", num(p, "id"), "title", str(p, "title"), "image", str(p, "image"), "icon", str(p, "icon"))).collect(Collectors.toList())));
        // New movies of the stars and products the user follows.
        d.on(s, "/api/member/getMovieList", c -> {
            JsonArray stars = myList(c.user, "stars"), products = myList(c.user, "products");
            List<JsonObject> ms = d.where("movies", m -> has(products, str(m, "product_id"))
                    || m.getAsJsonArray("star_ids").asList().stream().anyMatch(id -> has(stars, id.getAsString())));
            ms.sort(desc("created"));
            return page(d.movies(ms, c.user), c, 20);
        });
    }
}
