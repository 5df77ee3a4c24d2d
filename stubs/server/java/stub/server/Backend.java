/*
 * Stand-in for the app's REST backend (the real one can't be had). Test code only: an in-memory store
 * of Gson JsonObjects seeded from stubs/server/seed.json, served by the JDK's HttpServer on 127.0.0.1.
 * This file holds the HTTP side, routing, auth, the store and JSON helpers; each *Api file serves an area.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Backend {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Internal dates of the store ("_start", "_end", "_at"). */
    static final DateTimeFormatter STORE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final Pattern DATE_TOKEN = Pattern.compile("^@(-?\\d+)(?: (\\d\\d:\\d\\d))?\\|(.+)$");
    private static final SecureRandom RANDOM = new SecureRandom();

    final JsonObject db;
    final Map<String, Integer> tokens = new HashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);

    interface Handler { Object handle(Req r) throws Exception; }

    private static final class Route {
        String method; Pattern path; boolean open; Handler handler;
    }

    /** One request: path groups, query, JSON body and the signed-in member. */
    static final class Req {
        Backend b; Matcher path; Map<String, String> query = new HashMap<>(); JsonObject body = new JsonObject(); JsonObject member;
        String arg(int i) { return path.group(i); }
        String q(String k) { return query.get(k); }
        String s(String k) { return str(body, k); }
        String need(String k) {
            String v = s(k);
            if (v == null || v.trim().isEmpty()) throw fail(422, "Falta el campo " + k);
            return v;
        }
        int me() { return member.get("id").getAsInt(); }
    }

    /** An error answer: status plus JSON body. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status; final JsonObject body;
        Fail(int status, JsonObject body) { super(str(body, "message")); this.status = status; this.body = body; }
    }

    static final class Html { final String text; Html(String text) { this.text = text; } }

    static Fail fail(int status, String message) { return new Fail(status, obj("message", message)); }

    /** Error in both shapes the payment callers parse: {"message"} and {"error":[{"message"}]}. */
    static Fail payFail(int status, String message) {
        JsonArray error = new JsonArray();
        error.add(obj("message", message));
        return new Fail(status, obj("message", message, "error", error));
    }

    private Backend(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        db = resolve(loadSeed()).getAsJsonObject();
        AccountApi.register(this);
        ClassesApi.register(this);
        TrainingApi.register(this);
        PaymentsApi.register(this);
        NewsApi.register(this);
        NutritionApi.register(this);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
    }

    public static Backend start(int port) {
        try {
            return new Backend(port);
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Backend stand-in at " + b.url());
        Thread.currentThread().join();
    }

    // ---- routing ----

    void on(String method, String path, Handler h) { route(method, path, false, h); }

    /** A route that needs no token. */
    void open(String method, String path, Handler h) { route(method, path, true, h); }

    private void route(String method, String path, boolean open, Handler h) {
        Route r = new Route();
        r.method = method;
        r.path = Pattern.compile(path.replaceAll("\\{\\w+\\}", "([^/]+)"));
        r.open = open;
        r.handler = h;
        routes.add(r);
    }

    private void serve(HttpExchange ex) {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try (InputStream in = ex.getRequestBody()) {
            Req r = new Req();
            r.b = this;
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) r.query.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
            }
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) r.body = GSON.fromJson(text, JsonObject.class);
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            Object res;
            synchronized (this) {
                Route found = null;
                for (Route rt : routes) {
                    Matcher m = rt.path.matcher(path);
                    if (rt.method.equals(ex.getRequestMethod()) && m.matches()) { found = rt; r.path = m; break; }
                }
                if (found == null) throw fail(404, "Not found");
                if (!found.open) {
                    Integer id = tokens.get(ex.getRequestHeaders().getFirst("Authorization"));
                    if (id == null) throw fail(401, "invalid session");
                    r.member = get("members", id);
                }
                res = found.handler.handle(r);
            }
            if (res instanceof Html) {
                type = "text/html; charset=utf-8";
                out = ((Html) res).text.getBytes(StandardCharsets.UTF_8);
            } else if (res instanceof byte[]) {
                type = "image/jpeg";
                out = (byte[]) res;
            } else {
                out = GSON.toJson(res == null ? new JsonObject() : (JsonElement) res).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            status = f.status;
            out = GSON.toJson(f.body).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
            out = GSON.toJson(obj("message", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        try (OutputStream os = ex.getResponseBody()) {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, out.length);
            os.write(out);
        } catch (Exception ignored) {
            // the client went away
        }
    }

    private static String decode(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    // ---- seed ----

    private static JsonElement loadSeed() throws Exception {
        Path file = Paths.get("stubs/server/seed.json");
        if (Files.exists(file)) return GSON.fromJson(Files.readString(file), JsonElement.class);
        try (InputStream in = Backend.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new IllegalStateException("seed.json not found");
            return GSON.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonElement.class);
        }
    }

    /**
     * Fills the seed's placeholders: "{base}" becomes url(); "@N[ HH:mm]|pattern" becomes today+N days
     * (at HH:mm, else 09:00) written with the pattern, so dates stay relative to the day of start.
     */
    private JsonElement resolve(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) o.add(en.getKey(), resolve(en.getValue()));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(resolve(x));
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString().replace("{base}", url());
            Matcher m = DATE_TOKEN.matcher(s);
            if (m.matches()) {
                LocalTime t = m.group(2) == null ? LocalTime.of(9, 0) : LocalTime.parse(m.group(2));
                s = LocalDate.now().plusDays(Integer.parseInt(m.group(1))).atTime(t).format(DateTimeFormatter.ofPattern(m.group(3)));
            }
            return new JsonPrimitive(s);
        }
        return e;
    }

    // ---- store ----

    JsonArray all(String coll) {
        if (!db.has(coll)) db.add(coll, new JsonArray());
        return db.getAsJsonArray(coll);
    }

    List<JsonObject> where(String coll, Object... keyValues) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : all(coll)) {
            JsonObject o = e.getAsJsonObject();
            boolean ok = true;
            for (int i = 0; i < keyValues.length; i += 2) {
                if (!String.valueOf(keyValues[i + 1]).equals(str(o, (String) keyValues[i]))) ok = false;
            }
            if (ok) list.add(o);
        }
        return list;
    }

    JsonObject find(String coll, Object... keyValues) {
        List<JsonObject> l = where(coll, keyValues);
        return l.isEmpty() ? null : l.get(0);
    }

    /** The record with this id, or a 404. */
    JsonObject get(String coll, Object id) {
        JsonObject o = find(coll, "id", id instanceof JsonElement ? ((JsonElement) id).getAsString() : id);
        if (o == null) throw fail(404, "Not found");
        return o;
    }

    /** Adds the record, giving it the next id when it has none. */
    JsonObject add(String coll, JsonObject o) {
        if (!o.has("id")) {
            int max = 0;
            for (JsonElement e : all(coll)) max = Math.max(max, num(e.getAsJsonObject(), "id"));
            o.addProperty("id", max + 1);
        }
        all(coll).add(o);
        return o;
    }

    static String token() {
        byte[] b = new byte[18];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static String now() { return LocalDateTime.now().format(STORE); }

    /** Re-writes a store date ("yyyy-MM-dd HH:mm") with another pattern. */
    static String fmt(String storeDate, String pattern) {
        return storeDate == null ? null : LocalDateTime.parse(storeDate, STORE).format(DateTimeFormatter.ofPattern(pattern));
    }

    // ---- JSON helpers ----

    /** {k1: v1, k2: v2...}; values are strings, numbers, booleans, JsonElements or null. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(String.valueOf(v));
    }

    static JsonArray arr(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    /** The value as a string; null when missing or JSON null. */
    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String k) {
        String s = str(o, k);
        return s == null ? 0 : (int) Double.parseDouble(s);
    }

    /** A copy without the store's private keys (those starting with "_"), at every level. */
    static JsonObject pub(JsonObject o) {
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> en : o.entrySet()) {
            if (en.getKey().startsWith("_")) continue;
            JsonElement v = en.getValue();
            if (v.isJsonObject()) v = pub(v.getAsJsonObject());
            else if (v.isJsonArray()) {
                JsonArray a = new JsonArray();
                for (JsonElement x : v.getAsJsonArray()) a.add(x.isJsonObject() ? pub(x.getAsJsonObject()) : x.deepCopy());
                v = a;
            } else v = v.deepCopy();
            c.add(en.getKey(), v);
        }
        return c;
    }

    static List<JsonObject> pubAll(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) out.add(pub(o));
        return out;
    }
}
