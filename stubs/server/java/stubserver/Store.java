// Part of the backend stand-in (stubs/server): the in-memory state, seeded from seed.json, with the users.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {
    /** The seed data (movies, stars, tags, products, categories, modules, notices ...), changed in place. */
    public final JsonObject data;
    /** Users by token. */
    private final Map<String, JsonObject> sessions = new HashMap<>();
    /** Tokens ended by a new login of the same user (logged in elsewhere). */
    private final java.util.Set<String> replaced = new java.util.HashSet<>();
    private int nextId = 100000;
    /** The state as the server started with it, for reset. */
    private JsonObject start;

    private Store(JsonObject data) {
        this.data = data;
    }

    /** Merges the seed files (each area keeps its own) into one state. */
    public static Store load() {
        JsonObject all = new JsonObject();
        for (String name : new String[]{"seed.json", "seed-content.json", "seed-member.json"}) {
            java.io.InputStream stream = Store.class.getResourceAsStream(name);
            if (stream == null) continue;
            try (Reader in = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                JsonParser.parseReader(in).getAsJsonObject().entrySet().forEach(e -> all.add(e.getKey(), e.getValue()));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return new Store(all);
    }

    /** Keeps the state as it is now (the server's start) for reset. */
    void keep() {
        start = data.deepCopy();
    }

    /** Back to the state kept at the start: every change and every session undone (a new start of the app, in tests). */
    public synchronized void reset() {
        data.entrySet().clear();
        start.deepCopy().entrySet().forEach(e -> data.add(e.getKey(), e.getValue()));
        sessions.clear();
        replaced.clear();
    }

    public synchronized int nextId() {
        return nextId++;
    }

    public JsonArray array(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    public JsonObject userByToken(String token) {
        return token == null || token.isEmpty() ? null : sessions.get(token);
    }

    /** Gives the user a new token (a login or a visitor identity) and returns it. */
    public String newSession(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.entrySet().removeIf(e -> e.getValue() == user && replaced.add(e.getKey()));
        sessions.put(token, user);
        user.addProperty("token", token);
        return token;
    }

    public boolean replaced(String token) {
        return token != null && replaced.contains(token);
    }

    public void endSession(String token) {
        sessions.remove(token);
    }

    /** Finds a user by one of its fields (username, mobile, device_id ...). */
    public JsonObject findUser(String field, String value) {
        for (JsonElement e : array("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.has(field) && !u.get(field).isJsonNull() && u.get(field).getAsString().equals(value)) return u;
        }
        return null;
    }

    public JsonObject newUser(boolean visitor) {
        JsonObject u = new JsonObject();
        int id = nextId();
        u.addProperty("user_id", "" + id);
        u.addProperty("id", id);
        u.addProperty("nickname", (visitor ? "游客" : "用户") + id);
        u.addProperty("is_visitor", visitor ? 1 : 0);
        u.addProperty("is_vip", 0);
        u.addProperty("balance", 0.0);
        array("users").add(u);
        return u;
    }

    // Test hooks: only tests call these (the app has no way to); a recharge never completes otherwise.

    /** Sets a user's balance. */
    public synchronized void setBalance(String userId, double amount) {
        findUser("user_id", userId).addProperty("balance", amount);
    }

    /** Makes the user VIP for days from now (0 ends it). */
    public synchronized void setVip(String userId, int days) {
        JsonObject u = findUser("user_id", userId);
        u.addProperty("vip_expire", days > 0 ? System.currentTimeMillis() + days * 86_400_000L : 0);
        u.addProperty("is_vip", days > 0 ? 1 : 0);
    }

    /** The SMS code last sent to mobile and not used yet, or null. */
    public synchronized String smsCode(String mobile) {
        for (JsonElement e : array("sms_codes")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("mobile").getAsString().equals(mobile)) return c.get("code").getAsString();
        }
        return null;
    }

    public static JsonObject byId(JsonArray items, String id) {
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("id") && o.get("id").getAsString().equals(id)) return o;
        }
        return null;
    }

    /** One page of items in the app's list shape: {list, page, count}. */
    public static JsonObject page(List<JsonElement> items, int page, int row) {
        if (page < 1) page = 1;
        if (row < 1) row = 10;
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * row; i < Math.min(items.size(), page * row); i++) list.add(items.get(i));
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("page", page);
        o.addProperty("count", items.size());
        return o;
    }

    public static List<JsonElement> list(JsonArray array) {
        List<JsonElement> out = new ArrayList<>();
        array.forEach(out::add);
        return out;
    }
}
