/*
 * Stand-in for the app's backend (com.solrino.www.uxinott). The real server cannot be had, so
 * this small plain-JDK HTTP server answers the app's API from its own state (see Store) and
 * doubles as the object storage the upload SDKs write to.
 *
 * Run:   java -cp <classes> stubserver.StubServer [port]      (port 0 = any free port)
 * Tests: StubServer s = StubServer.start(0); ... s.baseUrl() ... s.stop();
 *
 * Settings
 *   port      first CLI argument, else env STUB_PORT, else 8080; binds 127.0.0.1 only
 *   data dir  system property stub.data, else env STUB_DATA, else target/stub-data
 *             objects/            uploaded and built-in files
 *             sms-outbox.txt      one line per SMS sent: "<ISO time> <phone> <code>"
 *             push-outbox.txt     one line per push: "<ISO time> <userId> <cid or -> <PushInfo JSON>"
 *
 * Conventions
 *   Every API answer is HTTP 200 with {"code", "msg", "message", "data"}; 2000 = success,
 *   3002 = not signed in (header "token" missing, "", "null" or unknown). Parameters are read
 *   from the query string and the form body, merged. "//" in paths is collapsed.
 *
 * Object storage
 *   PUT  /storage/<key> or /<bucket>/<key> (Aliyun OSS path style; auth headers not checked)
 *        stores the body; answers 200 with ETag, x-oss-request-id, x-oss-hash-crc64ecma.
 *   GET  the same path (either form) returns the bytes with a Content-Type guessed from the name.
 *
 * Test-only admin paths (see AdminApi): /stub/push, /stub/upgrade, /stub/official, /stub/clock,
 * /stub/votes, /stub/reports; /stub/wechat/authorize (see WeChatApi, the stand-in for WeChat's
 * sign-in web calls /sns/...).
 *
 * Paths chosen here where the app's constant is missing (notes/api.md "?path"):
 *   POST /login/third/v1            third-party login (SignUpPresenter2.postThirdLogin)
 *   POST /user/phone/check/v1       bind-phone check, 2000 / 7002 / 7003 / 7004
 *   POST /user/phone/bind/v1        bind phone
 *   POST /chat/room/information/v1  UserModule.POST_ROOM_INFORMATION (official notices)
 *   GET  /chat/room/group/check/v1  RoomModule.GET_GROUP, 2000 / 2006
 *   POST /chat/stranger/extend/v1   UserModule.POST_USER_EXTEND_TIME, 2000 / 2200
 *   GET|POST /user/more/v1          detailed profile, read / save (CommonUserRepository)
 *   POST /user/more/info/v1         another user's detailed profile (CommonUserRepository)
 *   POST /user/more/tags/v1         tags a profile suggests (CommonUserRepository)
 */
package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The HTTP side of the stand-in backend: start/stop, routing, the response envelope and the
 * object storage.
 */
public final class StubServer {

    /** Success code of the envelope. */
    static final int OK = 2000;
    /** Not signed in / token invalid / phone not verified. */
    static final int NOT_SIGNED_IN = 3002;
    /** A required parameter is missing or malformed. */
    static final int BAD_PARAM = 4000;
    /** Not allowed for this user. */
    static final int FORBIDDEN = 4003;
    /** No such thing (user, room, video, API). */
    static final int NOT_FOUND = 4004;
    /** Unexpected failure inside the stub. */
    static final int SERVER_ERROR = 5000;

    /** One API operation: returns the data payload, or a {@link Reply}, or throws. */
    @FunctionalInterface
    interface Api {
        Object handle(Req q) throws Exception;
    }

    /** A full answer, for handlers that need a code or text other than plain success. */
    record Reply(int code, String msg, Object data) {
    }

    /** An answer sent as this JSON, without the envelope (an outside service's stand-in). */
    record Bare(Map<String, Object> json) {
    }

    /** A business failure: becomes the envelope's code and msg, with data null. */
    static final class ApiException extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiException(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Map<String, Api> routes = new HashMap<>();
    private volatile boolean verbose;

    private StubServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
        this.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        CommonApi.register(this);
        FriendApi.register(this);
        RoomApi.register(this);
        StrangerApi.register(this);
        SquareApi.register(this);
        AdminApi.register(this);
        WeChatApi.register(this);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    /**
     * Starts a server on 127.0.0.1.
     *
     * @param port the port, or 0 for any free one
     * @return the running server
     */
    public static StubServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            String base = "http://127.0.0.1:" + http.getAddress().getPort();
            StubServer s = new StubServer(http, new Store(base, configuredDataDir()));
            s.verbose = Boolean.getBoolean("stub.verbose");
            http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot start on port " + port, e);
        }
    }

    /** The port the server listens on. */
    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT", the root of every API path and storage URL. */
    public String baseUrl() {
        return store.baseUrl;
    }

    /** The data directory (uploads, outboxes). */
    public Path dataDir() {
        return store.dataDir;
    }

    /** Stops the server and its threads. */
    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        try {
            pool.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Starts the server from the command line and prints its base URL. */
    public static void main(String[] args) {
        String p = args.length > 0 ? args[0] : System.getenv("STUB_PORT");
        int port = p == null || p.isBlank() ? 8080 : Integer.parseInt(p.trim());
        StubServer s = start(port);
        s.verbose = true;
        System.out.println(s.baseUrl());
        System.out.println("[stub] data dir " + s.dataDir().toAbsolutePath());
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
    }

    private static Path configuredDataDir() {
        String d = System.getProperty("stub.data");
        if (d == null || d.isBlank()) {
            d = System.getenv("STUB_DATA");
        }
        return Path.of(d == null || d.isBlank() ? "target/stub-data" : d);
    }

    // ------------------------------------------------------------------ routing

    /** Registers an operation for GET only. */
    void get(String path, Api api) {
        routes.put("GET " + path, api);
    }

    /** Registers an operation for POST only. */
    void post(String path, Api api) {
        routes.put("POST " + path, api);
    }

    /** Registers an operation for any method (the app sends some state changes as GET). */
    void any(String path, Api api) {
        routes.put("* " + path, api);
    }

    /**
     * The decoded path of the request line as sent. A path that starts with "//" (the OSS SDK's
     * form for an IP endpoint) is kept whole, not read as an authority. An OSS request for an IP
     * endpoint names its bucket in the Host header ("bucket.127.0.0.1:port"): the bucket is put
     * in front of the path, so both addressing styles name the same object.
     */
    private String requestPath(HttpExchange ex) {
        String raw = ex.getRequestURI().toString();
        int query = raw.indexOf('?');
        String path = URLDecoder.decode(query < 0 ? raw : raw.substring(0, query), StandardCharsets.UTF_8);
        String host = ex.getRequestHeaders().getFirst("Host");
        String self = baseUrl().substring("http://".length());
        if (host != null && host.endsWith("." + self)) {
            path = "/" + host.substring(0, host.length() - self.length() - 1) + "/" + path;
        }
        return path;
    }

    /** Collapses repeated slashes and drops a trailing slash: "/chat//nodisturb/v1/" -> "/chat/nodisturb/v1". */
    static String normalizePath(String path) {
        String p = path == null || path.isEmpty() ? "/" : path.replaceAll("/{2,}", "/");
        return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    private void handle(HttpExchange ex) {
        try {
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String path = normalizePath(requestPath(ex));
            Api api = routes.get(method + " " + path);
            if (api == null) {
                api = routes.get("* " + path);
            }
            if (api != null) {
                answerApi(ex, api, method, path);
            } else if (!path.startsWith("/stub/") && method.equals("PUT")) {
                putObject(ex, path);
            } else if (!path.startsWith("/stub/") && (method.equals("GET") || method.equals("HEAD"))
                    && getObject(ex, path, method.equals("HEAD"))) {
                log(method + " " + path + " -> object");
            } else if (path.startsWith("/storage/") || path.substring(path.lastIndexOf('/') + 1).contains(".")) {
                // A missing object gets a plain-text 404 here, unlike OSS, which answers errors
                // such as NoSuchKey with an XML body.
                send(ex, 404, "text/plain; charset=utf-8", "not found\n".getBytes(StandardCharsets.UTF_8), false);
            } else {
                sendEnvelope(ex, new Reply(NOT_FOUND, "没有这个接口: " + path, null));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                sendEnvelope(ex, new Reply(SERVER_ERROR, "服务器异常，请稍后再试", null));
            } catch (IOException ignored) {
                // the client is gone
            }
        } finally {
            ex.close();
        }
    }

    @SuppressWarnings("unchecked")
    private void answerApi(HttpExchange ex, Api api, String method, String path) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type != null && type.toLowerCase(Locale.ROOT).contains("json") && text.startsWith("{")) {
            try {
                for (Map.Entry<String, Object> e : ((Map<String, Object>) Json.parse(text)).entrySet()) {
                    Object v = e.getValue();
                    params.put(e.getKey(), v instanceof String || v == null ? (String) v : Json.write(v));
                }
            } catch (IllegalArgumentException | ClassCastException ignored) {
                // not an object: no parameters from the body
            }
        } else if (type == null || !type.toLowerCase(Locale.ROOT).contains("multipart")) {
            parseForm(text, params);
        }
        Req q = new Req(store, method, path, params, ex.getRequestHeaders(), body);
        Reply reply;
        Object result = null;
        try {
            synchronized (store) {
                result = api.handle(q);
            }
            reply = result instanceof Reply r ? r : new Reply(OK, "success", result);
        } catch (ApiException e) {
            reply = new Reply(e.code, e.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(SERVER_ERROR, "服务器异常，请稍后再试", null);
        }
        log(method + " " + path + " " + params + " -> " + reply.code());
        if (result instanceof Bare b) {
            send(ex, 200, "application/json; charset=utf-8", Json.write(b.json()).getBytes(StandardCharsets.UTF_8), false);
        } else {
            sendEnvelope(ex, reply);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                into.put(k, v);
            }
        }
    }

    private static void sendEnvelope(HttpExchange ex, Reply r) throws IOException {
        Map<String, Object> env = Json.obj("code", r.code(), "msg", r.msg(), "message", r.msg(), "data", r.data());
        send(ex, 200, "application/json; charset=utf-8", Json.write(env).getBytes(StandardCharsets.UTF_8), false);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body, boolean headOnly)
            throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (headOnly) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    private void log(String line) {
        if (verbose) {
            System.out.println("[stub] " + line);
        }
    }

    // ------------------------------------------------------------------ object storage

    private void putObject(HttpExchange ex, String path) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String key = Store.objectKey(path);
        if (key == null) {
            // This 400 carries a plain-text body, unlike OSS, whose error answers are XML
            // documents naming an error code.
            send(ex, 400, "text/plain; charset=utf-8", "bad object key\n".getBytes(StandardCharsets.UTF_8), false);
            return;
        }
        synchronized (store) {
            store.putObject(key, body);
        }
        Headers h = ex.getResponseHeaders();
        h.set("ETag", "\"" + md5Hex(body).toUpperCase(Locale.ROOT) + "\"");
        h.set("x-oss-request-id", UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT));
        h.set("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(body)));
        log("PUT " + path + " (" + body.length + " bytes) -> " + store.objectUrl(key));
        send(ex, 200, "text/plain", new byte[0], false);
    }

    private boolean getObject(HttpExchange ex, String path, boolean headOnly) throws IOException {
        String key = Store.objectKey(path);
        byte[] bytes;
        synchronized (store) {
            bytes = key == null ? null : store.getObject(key);
        }
        if (bytes == null) {
            return false;
        }
        Headers h = ex.getResponseHeaders();
        // Unlike OSS, this GET answer sends no x-oss-hash-crc64ecma header, so a client that
        // checks the CRC of a download has none to compare against.
        h.set("ETag", "\"" + md5Hex(bytes).toUpperCase(Locale.ROOT) + "\"");
        h.set("x-oss-request-id", UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT));
        send(ex, 200, contentType(key), bytes, headOnly);
        return true;
    }

    /** Guesses a Content-Type from a file name. */
    static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        String ext = n.substring(n.lastIndexOf('.') + 1);
        switch (ext) {
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "gif": return "image/gif";
            case "webp": return "image/webp";
            case "mp4": return "video/mp4";
            case "mp3": return "audio/mpeg";
            case "apk": return "application/vnd.android.package-archive";
            case "json": return "application/json; charset=utf-8";
            case "txt": return "text/plain; charset=utf-8";
            case "html": case "htm": return "text/html; charset=utf-8";
            default: return "application/octet-stream";
        }
    }

    static String md5Hex(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** CRC-64/ECMA-182 as OSS reports it (reflected, init and final xor all ones). */
    static long crc64(byte[] bytes) {
        long crc = -1L;
        for (byte b : bytes) {
            crc ^= b & 0xff;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xC96C5795D7870F42L : crc >>> 1;
            }
        }
        return ~crc;
    }

    // ------------------------------------------------------------------ request

    /** One API request: its merged parameters, the token's user and small parsing helpers. */
    static final class Req {
        final Store store;
        final String method;
        final String path;
        final Map<String, String> params;
        final Headers headers;
        final byte[] body;

        Req(Store store, String method, String path, Map<String, String> params, Headers headers, byte[] body) {
            this.store = store;
            this.method = method;
            this.path = path;
            this.params = params;
            this.headers = headers;
            this.body = body;
        }

        /** The parameter, or null when absent. */
        String str(String name) {
            return params.get(name);
        }

        /** The parameter, or a default when absent or empty. */
        String str(String name, String def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : v;
        }

        /** A required, non-empty parameter. */
        String need(String name) {
            String v = params.get(name);
            if (v == null || v.trim().isEmpty() || v.equals("null")) {
                throw new ApiException(BAD_PARAM, "缺少参数 " + name);
            }
            return v.trim();
        }

        /** A required integer parameter. */
        long lng(String name) {
            String v = need(name);
            try {
                return Long.parseLong(v);
            } catch (NumberFormatException e) {
                throw new ApiException(BAD_PARAM, "参数 " + name + " 不是数字: " + v);
            }
        }

        int integer(String name) {
            return (int) lng(name);
        }

        /** An optional integer parameter. */
        int integer(String name, int def) {
            String v = params.get(name);
            if (v == null || v.trim().isEmpty() || v.equals("null")) {
                return def;
            }
            return integer(name);
        }

        /** The signed-in user, or null. */
        Store.User userOrNull() {
            return store.userByToken(headers.getFirst("token"));
        }

        /** The signed-in user; 3002 when there is none. */
        Store.User user() {
            Store.User u = userOrNull();
            if (u == null) {
                throw new ApiException(NOT_SIGNED_IN, "请先登录");
            }
            return u;
        }
    }

    /** Shorthand for handlers. */
    static ApiException fail(int code, String msg) {
        return new ApiException(code, msg);
    }
}
