/*
 * Stand-in for the app's own backend, which can't be had here: a small working replacement on
 * the JDK's HTTP server, bound to 127.0.0.1. The app's fixed addresses reach it through the JVM's
 * HTTP proxy settings; it routes on the path after the context root, so every host and context
 * root the app names is answered. Data lives in memory, seeded from seed.json beside this file.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class BackendServer {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static BackendServer sInstance;

    public final Store store = new Store();
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer httpServer;
    /** Calls being answered, and when the last one came or was answered. */
    private final AtomicInteger open = new AtomicInteger();
    /** Paths answered with HTTP 500, as a failed network or server, until a test clears them. */
    public final Set<String> failing = ConcurrentHashMap.newKeySet();
    private volatile long lastCall;

    /**
     * Starts the backend once per class loader and points the JVM's HTTP proxy at it: each
     * Robolectric sandbox (one per graphics mode) loads its own, so a test points the proxy at its own.
     */
    public static synchronized BackendServer start() throws IOException {
        if (sInstance == null) {
            sInstance = new BackendServer();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(sInstance.port()));
        return sInstance;
    }

    private BackendServer() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            store.seed(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        }
        AccountRoutes.register(this);
        LiveRoutes.register(this);
        PrescriptionRoutes.register(this);
        ProfileRoutes.register(this);
        ServiceRoutes.register(this);
        TaskRoutes.register(this);
        ContentRoutes.register(this);
        ContentPages.register(this);
        StudyRoutes.register(this);
        FindRoutes.register(this);
        TeamRoutes.register(this);
        HomeRoutes.register(this);
        httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        httpServer.createContext("/", this::serve);
        httpServer.start();
    }

    public int port() {
        return httpServer.getAddress().getPort();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** True when no call is being answered and none came or was answered for the given time. */
    public boolean quiet(long millis) {
        return open.get() == 0 && System.currentTimeMillis() - lastCall > millis;
    }

    private void serve(HttpExchange exchange) throws IOException {
        open.incrementAndGet();
        lastCall = System.currentTimeMillis();
        try {
            answer(exchange);
        } finally {
            lastCall = System.currentTimeMillis();
            open.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        // drop the context root: /doctorsunflower/user/api/x.do -> user/api/x.do
        int slash = path.indexOf('/', 1);
        String key = slash < 0 ? "" : path.substring(slash + 1);
        Request request = new Request(key, exchange.getRequestHeaders().getFirst("Content-Type"), readAll(exchange.getRequestBody()));
        request.readForm(uri.getRawQuery());
        Route route = routes.get(key);
        String body;
        String type = "application/json;charset=utf-8";
        int status = 200;
        if (failing.contains(key)) {
            status = 500;
            body = error("500", "failing: " + key).toString();
        } else if (route == null) {
            status = 404;
            body = error("404", "no such api: " + key).toString();
        } else {
            try {
                Object answer;
                synchronized (store) {
                    answer = route.handle(request);
                }
                if (answer instanceof Html) {
                    type = "text/html;charset=utf-8";
                    body = ((Html) answer).text;
                } else if (answer instanceof byte[]) {
                    type = "application/octet-stream";
                    send(exchange, status, type, (byte[]) answer);
                    return;
                } else {
                    body = answer.toString();
                }
            } catch (ApiError e) {
                body = error(e.code, e.getMessage()).toString();
            }
        }
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** {"result":"0","data":...} */
    public static JsonObject ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", "0");
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    public static JsonObject ok(String data) {
        JsonObject answer = ok((JsonElement) null);
        answer.addProperty("data", data);
        return answer;
    }

    public static JsonObject error(String code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", code);
        answer.addProperty("error", message);
        return answer;
    }

    /** The time of a record the stand-in writes, as the app reads it. */
    public static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** One page of a list, by the pageNumber and pageSize params (all of it without them). */
    public static JsonArray page(Request request, JsonArray all) {
        String number = request.param("pageNumber");
        if (number.isEmpty()) {
            return all;
        }
        int size = request.intParam("pageSize", 10);
        int from = (Integer.parseInt(number) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = Math.max(from, 0); i < all.size() && i < from + size; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    public interface Route {
        Object handle(Request request) throws ApiError;
    }

    /** A refusal the app reads as result and error. */
    public static class ApiError extends Exception {
        final String code;

        public ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A page for a WebView. */
    public static class Html {
        final String text;

        public Html(String title, String body) {
            text = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                    + "</h3>" + body + "</body></html>";
        }
    }

    /** The params of a call, from its query string and its form or multipart body. */
    public static class Request {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();

        Request(String path, String contentType, byte[] body) {
            this.path = path;
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                Multipart.parse(contentType, body, params, files);
            } else {
                readForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        void readForm(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(decode(name), decode(value));
            }
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        /** The param's value, "" when it is missing. */
        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public int intParam(String name, int missing) {
            String value = param(name);
            return value.isEmpty() ? missing : Integer.parseInt(value);
        }

        public String require(String name) throws ApiError {
            String value = param(name);
            if (value.trim().isEmpty()) {
                throw new ApiError("1", "缺少参数" + name);
            }
            return value;
        }
    }
}
