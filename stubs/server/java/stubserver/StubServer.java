// Stand-in for the app's backend, which can't be had: a small working replacement on the JDK's HttpServer.
// It serves the ApiService / ShortVideoService paths from in-memory state seeded by seed.json, answering
// with computed results in the app's envelope {"code","msg","data"}. Payment and the OB game platform are
// billing / game servers: plain stand-ins (a recharge never completes). Standalone: java stubserver.StubServer [port]
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** One endpoint: returns the "data" of a code-200 answer, or throws ApiError. */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** An answer with another code than 200 (the app's BaseObserver shows msg). */
    public static class ApiError extends RuntimeException {
        public final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: path, headers, form fields (url-encoded or multipart), and the calling user. */
    public static class Call {
        public final String path;
        public final Map<String, String> form = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final String baseUrl;
        public final JsonObject user;
        /** Why the token sent names no user (401): a login elsewhere ended it, or it expired. */
        private final String noUser;
        final HttpExchange exchange;

        Call(HttpExchange exchange, Store store, byte[] body) {
            this.exchange = exchange;
            this.path = exchange.getRequestURI().getPath();
            this.baseUrl = "http://" + exchange.getRequestHeaders().getFirst("Host");
            parseQuery(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                Multipart.parse(body, type, form, files);
            } else {
                parseQuery(new String(body, StandardCharsets.UTF_8));
            }
            this.user = store.userByToken(exchange.getRequestHeaders().getFirst("token"));
            this.noUser = store.replaced(exchange.getRequestHeaders().getFirst("token")) ? "您的账号已在其他设备登录" : "登录已过期";
        }

        private void parseQuery(String query) {
            if (query == null || query.isEmpty()) return;
            for (String pair : query.split("&")) {
                int i = pair.indexOf('=');
                if (i <= 0) continue;
                try {
                    form.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public String param(String name, String def) {
            String v = form.get(name);
            return v == null ? def : v;
        }

        public String param(String name) {
            return param(name, "");
        }

        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(param(name, "" + def).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The calling user; visitors (no token) are refused where a member is needed. */
        public JsonObject member() {
            if (user == null) throw new ApiError(401, noUser);
            if (user.get("is_visitor").getAsInt() == 1) throw new ApiError(888, "请先登录");
            return user;
        }

        public JsonObject requireUser() {
            if (user == null) throw new ApiError(401, noUser);
            return user;
        }
    }

    public final Store store;
    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private ChatServer chat;

    public StubServer(int port) throws IOException {
        store = Store.load();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::serve);
        Api.registerAll(this);
        store.keep();
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public StubServer start() {
        http.start();
        chat = new ChatServer(this, 0);
        chat.start();
        for (int i = 0; i < 100 && chat.getPort() == 0; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return this;
    }

    public void stop() {
        http.stop(0);
        if (chat != null) chat.shutdown();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String chatUrl() {
        return chat.url();
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        Map<String, Object> answer = new HashMap<>();
        int status = 200;
        try {
            Handler h = routes.get(path);
            if (h == null) {
                status = 404;
                answer.put("code", 404);
                answer.put("msg", "no such path: " + path);
            } else {
                Object data;
                synchronized (store) {
                    data = h.handle(new Call(exchange, store, body));
                }
                if (data instanceof RawAnswer) {
                    RawAnswer raw = (RawAnswer) data;
                    send(exchange, 200, raw.contentType, raw.body);
                    return;
                }
                answer.put("code", 200);
                answer.put("msg", "success");
                answer.put("data", data);
            }
        } catch (ApiError e) {
            answer.put("code", e.code);
            answer.put("msg", e.getMessage());
            answer.put("data", null);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer.put("code", 500);
            answer.put("msg", String.valueOf(e));
        }
        send(exchange, status, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** A non-JSON answer (a web page, a media file). */
    public static class RawAnswer {
        final String contentType;
        final byte[] body;

        public RawAnswer(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StubServer server = new StubServer(port).start();
        System.out.println("stub server at " + server.url() + " (chat " + server.chatUrl() + ")");
        Thread.currentThread().join();
    }
}
