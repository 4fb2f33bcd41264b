package backend;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's HTTP backend (its real server can't be had): a small JDK HttpServer on
 * 127.0.0.1. Requests are dispatched on the `m` query parameter (or, without one, on the path) to
 * the verbs each area registers from its own <Area>Verbs file, one line each in the constructor.
 * State lives in memory (accounts keyed by the `uuid` parameter that SimInfo.buildUrl sends, the
 * config every sign-in hands out) and tests read it directly. Replies are plain JSON.
 */
public final class BackendServer {

    /** Answers one request; the returned object is sent as JSON. */
    public interface Verb {
        Object handle(Map<String, String> query, BackendServer server) throws Exception;
    }

    /** One user account, created on its first request. */
    public static final class Account {
        public final String uuid;
        public String sip;
        public int points;
        public String phone = "";
        public String callerId = "";
        public String country = "";
        /** Free-form per-area state (e.g. the last hourly check-in). */
        public final Map<String, Object> extra = new ConcurrentHashMap<>();

        Account(String uuid, String sip, int points) {
            this.uuid = uuid;
            this.sip = sip;
            this.points = points;
        }
    }

    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** Values every sign-in hands out (limits, SIP servers...); tests may change them. */
    public final Map<String, Object> config = new ConcurrentHashMap<>();
    /** Every query received, in order, for tests that check what the app sent. */
    public final java.util.List<Map<String, String>> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Store order ids already credited (m=addpoints&type=buy). */
    final java.util.Set<String> creditedOrders = ConcurrentHashMap.newKeySet();
    private final Map<String, Verb> verbs = new HashMap<>();
    private final HttpServer http;
    private int nextSip = 8001000;

    private BackendServer(int port) throws IOException {
        StartVerbs.register(this);
        CallingVerbs.register(this);
        RatesVerbs.register(this);
        AdsVerbs.register(this);
        CreditsVerbs.register(this);
        AccountVerbs.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public String getBaseUrl() {
        return url("/api");
    }

    /** The URL of a path on this server, e.g. url("/ipinfo/json"). */
    public String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers a verb under an `m` value, or under a path such as "/ip-api/json/". */
    public void register(String name, Verb verb) {
        verbs.put(name, verb);
    }

    /** The account of this uuid, created with the new-user credits on first use. */
    public synchronized Account account(String uuid) {
        Account account = accounts.get(uuid);
        if (account == null) {
            Object credits = config.get("newUserCredits");
            account = new Account(uuid, String.valueOf(++nextSip), credits instanceof Integer ? (Integer) credits : 0);
            accounts.put(uuid, account);
        }
        return account;
    }

    /** The account with this SIP number, or null. */
    public Account accountBySip(String sip) {
        for (Account account : accounts.values()) {
            if (account.sip.equals(sip)) return account;
        }
        return null;
    }

    /** A reply with errcode 0 and the given fields, e.g. ok("points", 10). */
    public static Map<String, Object> ok(Object... fields) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("errcode", 0);
        reply.put("errmsg", "");
        for (int i = 0; i + 1 < fields.length; i += 2) reply.put((String) fields[i], fields[i + 1]);
        return reply;
    }

    public static Map<String, Object> error(int code, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("errcode", code);
        reply.put("errmsg", message);
        return reply;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        requests.add(query);
        Verb verb = verbs.get(query.containsKey("m") ? query.get("m") : exchange.getRequestURI().getPath());
        int status = 200;
        Object reply;
        try {
            reply = verb == null ? error(404, "unknown request") : verb.handle(query, this);
            if (verb == null) status = 404;
        } catch (Exception e) {
            status = 500;
            reply = error(500, String.valueOf(e));
        }
        byte[] body = JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
