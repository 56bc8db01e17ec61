// Part of the backend stand-in (stubs/server): the content area's state and views, shared by ContentApi and
// ContentBrowse: seed set-up, movies with the caller's own flags, per-user state, the daily view limit, and the
// pictures (/img/<name>.png, one solid colour) and media files (/media/...) this server makes itself.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class ContentData {
    static final long DAY = 86_400_000L;
    static final String NOT_FOUND = "未找到相关数据";
    private static final String[] MOVIE_FIELDS = {"id", "title", "cover", "cover_vertical", "price", "type", "score",
            "duration", "allow_download", "up_num", "down_num", "click_num", "like_num", "number", "create_time", "created"};
    static final String[] QUALITIES = {"low", "mid", "up"};
    private static final int TS_SEGMENTS = 3;

    final Store st;

    ContentData(Store st) {
        this.st = st;
        long now = System.currentTimeMillis();
        // Seed ages ("days" ago) become times, so "this week" / "this month" lists stay filled.
        for (String key : new String[]{"movies", "stars", "products", "movie_comments"}) {
            int i = 0;
            for (JsonObject o : all(key)) {
                long t = now - (long) (dbl(o, "days") * DAY) - 60_000L * i++;
                o.addProperty("created", t);
                o.addProperty("create_time", time(t));
            }
        }
        for (JsonObject m : all("movies")) {
            String id = str(m, "id");
            putIfAbsent(m, "cover", "/img/m" + id + ".png");
            putIfAbsent(m, "cover_vertical", "/img/m" + id + "v.png");
            putIfAbsent(m, "allow_download", "1");
            putIfAbsent(m, "price", "0");
        }
        for (JsonObject cm : all("movie_comments")) if (!cm.has("ups")) cm.add("ups", new JsonArray());
        for (JsonObject s : all("stars")) putIfAbsent(s, "avatar", "/img/s" + str(s, "id") + ".png");
        for (JsonObject p : all("products")) {
            putIfAbsent(p, "icon", "/img/p" + str(p, "id") + ".png");
            putIfAbsent(p, "image", "/img/p" + str(p, "id") + "b.png");
        }
    }

    // ---- routes ----

    /** Registers an endpoint whose answer has its server-relative /img and /media links made absolute. */
    void on(StubServer s, String path, StubServer.Handler h) {
        s.route(path, c -> {
            Object data = h.handle(c);
            return data instanceof JsonElement ? absolute(((JsonElement) data).deepCopy(), c.baseUrl) : data;
        });
    }

    private static JsonElement absolute(JsonElement e, String base) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(absolute(en.getValue(), base));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, absolute(a.get(i), base));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String v = e.getAsString();
            if (v.startsWith("/img/") || v.startsWith("/media/")) return new JsonPrimitive(base + v);
        }
        return e;
    }

    /** Serves every /img/<name>.png named in the state, and each movie's media files. */
    void registerFiles(StubServer s) {
        Set<String> pics = new LinkedHashSet<>();
        collectPics(st.data, pics);
        for (String p : pics) s.route(p, c -> new StubServer.RawAnswer("image/png", png(p)));
        for (JsonObject m : all("movies")) {
            String id = str(m, "id");
            for (String q : QUALITIES) s.route(media(id, q), c -> new StubServer.RawAnswer("video/mp4", mp4(id + q)));
            s.route("/media/" + id + ".m3u8", c -> new StubServer.RawAnswer("application/vnd.apple.mpegurl", m3u8(id)));
            for (int n = 0; n < TS_SEGMENTS; n++) s.route("/media/" + id + "-" + n + ".ts", c -> new StubServer.RawAnswer("video/mp2t", ts()));
        }
    }

    private static void collectPics(JsonElement e, Set<String> out) {
        if (e.isJsonObject()) e.getAsJsonObject().entrySet().forEach(en -> collectPics(en.getValue(), out));
        else if (e.isJsonArray()) e.getAsJsonArray().forEach(x -> collectPics(x, out));
        else if (e.isJsonPrimitive() && e.getAsString().matches("/img/[\\w-]+\\.png")) out.add(e.getAsString());
    }

    static String media(String id, String quality) {
        return "/media/" + id + "-" + quality + ".mp4";
    }

    // ---- JSON helpers ----

    static String str(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
    }

    static double dbl(JsonObject o, String k) {
        return number(str(o, k));
    }

    static double number(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int num(JsonObject o, String k) {
        return (int) dbl(o, k);
    }

    static void putIfAbsent(JsonObject o, String k, String v) {
        if (str(o, k).isEmpty()) o.addProperty(k, v);
    }

    static void add(JsonObject o, String k, int delta) {
        o.addProperty(k, num(o, k) + delta);
    }

    static JsonObject copy(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.add(k, from.has(k) ? from.get(k) : JsonNull.INSTANCE);
        return o;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : v == null ? JsonNull.INSTANCE : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    static JsonArray array(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    static JsonObject list(List<? extends JsonElement> items) {
        return obj("list", array(items), "page", 1, "count", items.size());
    }

    /** One page of items by the request's page and row (or the endpoint's page size). */
    static JsonObject page(List<? extends JsonElement> items, StubServer.Call c, int row) {
        return Store.page(new ArrayList<>(items), c.intParam("page", 1), c.intParam("row", row));
    }

    /** Ids in a comma list ("3,7" or "3, 7"). */
    static List<String> ids(String csv) {
        return Arrays.stream(csv.split(",")).map(String::trim).filter(x -> !x.isEmpty()).collect(Collectors.toList());
    }

    static boolean has(JsonArray a, String v) {
        for (JsonElement e : a) if (e.getAsString().equals(v)) return true;
        return false;
    }

    /** Adds v at the front or takes it out; returns whether it is in now. */
    static boolean toggle(JsonArray a, String v) {
        for (int i = 0; i < a.size(); i++) {
            if (a.get(i).getAsString().equals(v)) {
                a.remove(i);
                return false;
            }
        }
        addFirst(a, new JsonPrimitive(v));
        return true;
    }

    static void addFirst(JsonArray a, JsonElement v) {
        JsonArray rest = a.deepCopy();
        while (a.size() > 0) a.remove(0);
        a.add(v);
        a.addAll(rest);
    }

    static boolean contains(String text, String keywords) {
        return !keywords.isEmpty() && text.toLowerCase().contains(keywords.toLowerCase());
    }

    static Comparator<JsonObject> desc(String key) {
        return Comparator.comparingDouble((JsonObject o) -> dbl(o, key)).reversed();
    }

    static StubServer.ApiError error(int code, String msg) {
        return new StubServer.ApiError(code, msg);
    }

    static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    static String day(long t) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
    }

    /** 15230 gives "1.5万". */
    static String wan(int n) {
        return n >= 10000 ? String.format("%.1f万", n / 10000.0) : String.valueOf(n);
    }

    // ---- state ----

    List<JsonObject> all(String key) {
        List<JsonObject> out = new ArrayList<>();
        st.array(key).forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    List<JsonObject> where(String key, Predicate<JsonObject> p) {
        return all(key).stream().filter(p).collect(Collectors.toList());
    }

    JsonObject find(String key, String id) {
        JsonObject o = Store.byId(st.array(key), id.trim());
        if (o == null) throw error(404, NOT_FOUND);
        return o;
    }

    /** The user's own content state (bought, folders, follows, history ...); a caller without a user gets an empty one. */
    static JsonObject my(JsonObject user) {
        if (user == null) return new JsonObject();
        if (!user.has("content")) user.add("content", new JsonObject());
        return user.getAsJsonObject("content");
    }

    static JsonArray myList(JsonObject user, String name) {
        JsonObject my = my(user);
        if (!my.has(name)) my.add(name, new JsonArray());
        return my.getAsJsonArray(name);
    }

    static JsonObject myObj(JsonObject user, String name) {
        JsonObject my = my(user);
        if (!my.has(name)) my.add(name, new JsonObject());
        return my.getAsJsonObject(name);
    }

    static boolean isVip(JsonObject user) {
        return user != null && num(user, "is_vip") == 1;
    }

    static String uid(JsonObject user) {
        return user == null ? "" : str(user, "user_id");
    }

    static boolean bought(JsonObject user, JsonObject m) {
        return num(m, "type") == 2 && has(myList(user, "bought"), str(m, "id"));
    }

    boolean inFolder(JsonObject user, String movieId) {
        for (JsonElement f : myList(user, "folders")) if (has(f.getAsJsonObject().getAsJsonArray("movies"), movieId)) return true;
        return false;
    }

    /** How many users have id in their own list (stars / products followed). */
    int followers(String list, String id) {
        int n = 0;
        for (JsonObject u : all("users")) if (u.has("content") && has(myList(u, list), id)) n++;
        return n;
    }

    /** How many users keep the movie in one of their folders. */
    int favourites(String movieId) {
        int n = 0;
        for (JsonObject u : all("users")) if (u.has("content") && inFolder(u, movieId)) n++;
        return n;
    }

    /** Today's counted views of a non-VIP user (movie ids), reset each day. */
    static JsonArray todayViews(JsonObject user) {
        JsonObject my = my(user);
        String today = day(System.currentTimeMillis());
        if (!today.equals(str(my, "view_day"))) {
            my.addProperty("view_day", today);
            my.add("view_ids", new JsonArray());
        }
        return my.getAsJsonArray("view_ids");
    }

    /** Views left today (movie_view_limit.daily a day for non-VIP users); -1 for VIP users (no limit). */
    static int viewsLeft(Store st, JsonObject user) {
        return isVip(user) ? -1 : Math.max(0, num(st.data.getAsJsonObject("movie_view_limit"), "daily") - todayViews(user).size());
    }

    // ---- views ----

    JsonArray tags(JsonObject m) {
        JsonArray out = new JsonArray();
        for (JsonElement id : m.getAsJsonArray("tag_ids")) {
            JsonObject t = tag(id.getAsString());
            if (t != null) out.add(t);
        }
        return out;
    }

    /** A tag (VideoTag) by id, with its group's number as type. */
    JsonObject tag(String id) {
        JsonArray groups = st.array("tag_groups");
        for (int g = 0; g < groups.size(); g++) {
            for (JsonElement e : groups.get(g).getAsJsonObject().getAsJsonArray("tag_list")) {
                JsonObject t = e.getAsJsonObject();
                if (str(t, "id").equals(id)) return obj("id", str(t, "id"), "title", str(t, "title"), "type", g + 1);
            }
        }
        return null;
    }

    List<JsonObject> allTags() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : all("tag_groups")) for (JsonElement t : g.getAsJsonArray("tag_list")) out.add(tag(str(t.getAsJsonObject(), "id")));
        return out;
    }

    List<JsonObject> starsOf(JsonObject m) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : m.getAsJsonArray("star_ids")) out.add(find("stars", id.getAsString()));
        return out;
    }

    String nation(JsonObject o) {
        JsonObject n = Store.byId(st.array("nations"), str(o, "nation_id"));
        return n == null ? "" : str(n, "title");
    }

    int commentCount(String movieId) {
        return where("movie_comments", cm -> str(cm, "movie_id").equals(movieId)).size();
    }

    static int percent(JsonObject m) {
        int up = num(m, "up_num"), all = up + num(m, "down_num");
        return all == 0 ? 0 : up * 100 / all;
    }

    /** A movie in a list (Movies, ActorMovie, MoviesAndTag, a home item), with the caller's flags. */
    JsonObject movie(JsonObject m, JsonObject user) {
        JsonObject o = copy(m, MOVIE_FIELDS);
        String id = str(m, "id");
        o.addProperty("url", media(id, "low"));
        o.addProperty("is_buy", bought(user, m) ? 1 : 0);
        int liked = inFolder(user, id) ? 1 : 0;
        o.addProperty("is_like", liked);
        o.addProperty("is_folder", liked);
        o.addProperty("is_cache", has(myList(user, "cached"), id) ? 1 : 0);
        o.addProperty("comment_num", commentCount(id));
        o.addProperty("like_num", num(m, "like_num") + favourites(id));
        o.addProperty("click_num_str", wan(num(m, "click_num")));
        o.addProperty("percent", percent(m));
        o.add("tags", tags(m));
        return o;
    }

    List<JsonObject> movies(List<JsonObject> ms, JsonObject user) {
        return ms.stream().map(m -> movie(m, user)).collect(Collectors.toList());
    }

    /** Items of the key by ids, in the given order (unknown ids skipped). */
    List<JsonObject> byIds(String key, JsonArray ids) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : ids) {
            JsonObject m = Store.byId(st.array(key), id.getAsString());
            if (m != null) out.add(m);
        }
        return out;
    }

    /** A star in a list (Star). */
    JsonObject star(JsonObject s, JsonObject user) {
        JsonObject o = copy(s, "id", "uname", "avatar", "boobs", "bwh", "job", "sex");
        o.addProperty("follow_num", num(s, "follow_num") + followers("stars", str(s, "id")));
        o.addProperty("country", nation(s));
        o.addProperty("click_num", str(s, "click_num"));
        o.addProperty("movie_num", String.valueOf(starMovies(str(s, "id")).size()));
        o.addProperty("is_subscrib", has(myList(user, "stars"), str(s, "id")) ? 1 : 0);
        return o;
    }

    List<JsonObject> starMovies(String starId) {
        return where("movies", m -> has(m.getAsJsonArray("star_ids"), starId));
    }

    List<JsonObject> productMovies(String productId) {
        return where("movies", m -> str(m, "product_id").equals(productId));
    }

    /** A product in a list (ProductData); counts are computed from its movies. */
    JsonObject product(JsonObject p, JsonObject user) {
        String id = str(p, "id");
        List<JsonObject> ms = productMovies(id);
        Set<String> actors = new LinkedHashSet<>();
        ms.forEach(m -> starsOf(m).forEach(s -> actors.add(str(s, "uname"))));
        JsonObject o = copy(p, "id", "title", "icon", "image");
        o.addProperty("subscribs", num(p, "subscribs") + followers("products", id));
        o.addProperty("nation", nation(p));
        o.addProperty("actors", String.join(",", actors));
        o.addProperty("videos", String.valueOf(ms.size()));
        o.addProperty("plays", String.valueOf(ms.stream().mapToInt(m -> num(m, "click_num")).sum()));
        o.addProperty("is_subscrib", has(myList(user, "products"), id) ? 1 : 0);
        return o;
    }

    // ---- generated files ----

    /** A 32x32 PNG of one colour taken from the name. */
    static byte[] png(String name) {
        int rgb = (name.hashCode() * 0x9E3779B1) & 0x7F7F7F | 0x404040;
        int size = 32;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8 & 0xFF);
                raw.write(rgb & 0xFF);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buf = new byte[8192];
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        while (!deflater.finished()) idat.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int4(out, data.length);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        int4(out, (int) crc.getValue());
    }

    private static void int4(ByteArrayOutputStream out, int v) {
        for (int s = 24; s >= 0; s -= 8) out.write(v >> s & 0xFF);
    }

    /** A small MP4-boxed file (ftyp, then mdat of bytes made from the name). */
    static byte[] mp4(String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int4(out, 24);
        out.write("ftypisom".getBytes(StandardCharsets.US_ASCII), 0, 8);
        int4(out, 512);
        out.write("isommp41".getBytes(StandardCharsets.US_ASCII), 0, 8);
        int n = 8192;
        int4(out, n + 8);
        out.write("mdat".getBytes(StandardCharsets.US_ASCII), 0, 4);
        int seed = name.hashCode();
        for (int i = 0; i < n; i++) out.write((seed = seed * 1103515245 + 12345) >> 16 & 0xFF);
        return out.toByteArray();
    }

    /** An HLS playlist of the movie's segments (names relative to the playlist). */
    static byte[] m3u8(String id) {
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n");
        for (int n = 0; n < TS_SEGMENTS; n++) sb.append("#EXTINF:10.0,\n").append(id).append('-').append(n).append(".ts\n");
        return sb.append("#EXT-X-ENDLIST\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** An MPEG-TS segment of 20 null packets. */
    static byte[] ts() {
        byte[] b = new byte[188 * 20];
        Arrays.fill(b, (byte) 0xFF);
        for (int i = 0; i < b.length; i += 188) {
            b[i] = 0x47;
            b[i + 1] = 0x1F;
            b[i + 2] = (byte) 0xFF;
            b[i + 3] = 0x10;
        }
        return b;
    }
}
