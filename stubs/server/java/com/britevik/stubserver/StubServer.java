/*
 * Stand-in for the app's backend server, run on this machine by the tests and the start. It speaks
 * the app's wire contract: every API call is a POST of a JSON envelope (parameters under "dynamic",
 * the token at the top level) or a multipart upload, and every reply is a JSON object with
 * "result" and "message". It keeps what the requests send in memory; catalogue data comes from
 * stubs/server/data.json. Each area of the app has a module class that registers its endpoints.
 */
package com.britevik.stubserver;

import com.britevik.common.Global;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** An API endpoint: answers one call with the reply object. */
    public interface Endpoint {
        JSONObject handle(Call call) throws Exception;
    }

    /** A plain GET address (images, pages, files): answers bytes and their content type. */
    public interface Page {
        Content handle(Map<String, String> query) throws Exception;
    }

    public static class Content {
        final byte[] bytes;
        final String type;

        public Content(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }

        public static Content html(String html) {
            return new Content(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        }
    }

    /** Thrown by an endpoint to answer result -1: the token is missing or unknown. */
    public static class NotSignedIn extends RuntimeException {
    }

    private static StubServer instance;

    public final JSONObject data;
    public final List<String> log = new ArrayList<>();
    /** Every API call received, oldest first. */
    public final List<Call> calls = new ArrayList<>();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, Page> pages = new HashMap<>();
    private final Map<Class<?>, Object> modules = new LinkedHashMap<>();
    private final Map<String, Content> files = new HashMap<>();
    private HttpServer http;

    /** Starts the server once per test run, at the address Global.DEFAULT_HOST names. */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer();
                instance.listen();
            } catch (Exception e) {
                throw new IllegalStateException("stub server can't start", e);
            }
        }
        return instance;
    }

    private StubServer() throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
        module(new Members(this));
        module(new Tools(this));
        module(new Home(this));
        module(new Certs(this));
        module(new Loans(this));
        module(new Codes(this));
        module(new Carrier(this));
        module(new PlatformLoans(this));
        module(new Wallet(this));
        module(new Profile(this));
        module(new Lending(this));
        module(new Messages(this));
        module(new Friends(this));
    }

    private void module(Object m) {
        modules.put(m.getClass(), m);
    }

    /** The module of the given class, for tests that act as the back office. */
    public <T> T get(Class<T> cls) {
        return cls.cast(modules.get(cls));
    }

    public Members members() {
        return get(Members.class);
    }

    public Loans loans() {
        return get(Loans.class);
    }

    private void listen() throws IOException {
        URI uri = URI.create(Global.DEFAULT_HOST);
        http = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::serve);
        http.start();
    }

    public void endpoint(String path, Endpoint e) {
        endpoints.put(path.toLowerCase(), e);
    }

    /** A GET address; one ending in "/" also answers the addresses below it, the last part as "key". */
    public void page(String path, Page p) {
        pages.put(path.toLowerCase(), p);
    }

    /** Keeps bytes under /files/NAME and returns the address they are served at. */
    public synchronized String storeFile(String name, byte[] bytes, String type) {
        files.put(name.toLowerCase(), new Content(bytes, type));
        return Global.DEFAULT_HOST + "files/" + name;
    }

    /** The newest call to the given path, or null. */
    public synchronized Call lastCall(String path) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).path.equals(path.toLowerCase())) {
                return calls.get(i);
            }
        }
        return null;
    }

    // Its own lock: a store that logs while holding its lock must not wait for the server's.
    public void log(String line) {
        synchronized (log) {
            log.add(line);
        }
        System.out.println("[stub server] " + line);
    }

    // "/api//Tool/FAQ" and "/api/Tool/FAQ" are one address.
    static String normalise(String path) {
        String p = path.replaceAll("/+", "/");
        if (p.startsWith("/")) {
            p = p.substring(1);
        }
        return p.toLowerCase();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = normalise(ex.getRequestURI().getPath());
            if ("POST".equals(ex.getRequestMethod()) && path.startsWith("api/")) {
                byte[] body = readAll(ex.getRequestBody());
                JSONObject reply = call(path.substring(4), ex.getRequestHeaders().getFirst("Content-Type"), body);
                send(ex, 200, new Content(reply.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8"));
                return;
            }
            Content c;
            synchronized (this) {
                c = path.startsWith("files/") ? files.get(path.substring(6)) : null;
                Page page = pages.get(path.startsWith("api/") ? path.substring(4) : path);
                Map<String, String> q = query(ex.getRequestURI().getRawQuery());
                int slash = path.lastIndexOf('/');
                if (page == null && slash > 0 && (page = pages.get(path.substring(0, slash + 1))) != null) {
                    q.put("key", path.substring(slash + 1));
                }
                if (c == null && page != null) {
                    c = page.handle(q);
                }
            }
            if (c == null) {
                send(ex, 404, Content.html("not found"));
            } else {
                send(ex, 200, c);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, Content.html(String.valueOf(e)));
        }
    }

    private JSONObject call(String path, String contentType, byte[] body) throws Exception {
        Call call = contentType != null && contentType.startsWith("multipart/form-data")
                ? Call.multipart(this, path, contentType, body)
                : Call.json(this, path, new String(body, StandardCharsets.UTF_8));
        Endpoint e = endpoints.get(path);
        synchronized (this) {
            calls.add(call);
            log("POST " + path + " " + call.params);
            if (e == null) {
                return fail("接口不存在: " + path);
            }
            try {
                return e.handle(call);
            } catch (NotSignedIn n) {
                return new JSONObject().put("result", -1).put("message", "请重新登录");
            }
        }
    }

    private static void send(HttpExchange ex, int status, Content c) throws IOException {
        ex.getResponseHeaders().set("Content-Type", c.type);
        ex.sendResponseHeaders(status, c.bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(c.bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    q.put(java.net.URLDecoder.decode(kv.substring(0, i), "UTF-8"), java.net.URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    // Replies.

    public static JSONObject ok(String message) throws Exception {
        return new JSONObject().put("result", 1).put("message", message);
    }

    public static JSONObject ok() throws Exception {
        return ok("操作成功");
    }

    public static JSONObject fail(String message) throws Exception {
        return new JSONObject().put("result", 0).put("message", message);
    }

    /** A page of a list: items from (page-1)*rows, at most rows of them. */
    public static JSONArray page(List<?> items, Call call) {
        int rows = call.rows();
        int from = Math.max(0, (call.num("page", 1) - 1) * rows);
        JSONArray a = new JSONArray();
        for (int i = from; i < items.size() && i < from + rows; i++) {
            a.put(items.get(i));
        }
        return a;
    }

    /** A server address from a path of the data file such as "img/entry.png". */
    public static String absolute(String path) {
        return Global.DEFAULT_HOST + path;
    }

    /** A copy of an array of the data file. */
    public JSONArray list(String key) throws Exception {
        return new JSONArray(data.getJSONArray(key).toString());
    }
}
