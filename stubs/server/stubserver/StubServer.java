// Stand-in for the app's HR web service, which can't be had: a small HTTP server on loopback that
// answers the calls the app makes from an in-memory Store.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StubServer {

    /** One endpoint of the service: returns a JsonElement, a plain object for Gson, or null (JSON null). */
    public interface Endpoint {
        Object handle(Request r) throws Exception;
    }

    /** A call as the endpoints see it. */
    public static final class Request {
        /** The path segments after the endpoint name, decoded. */
        public final List<String> path;
        /** The query string's fields, decoded. */
        public final JsonObject query;
        /** The body: a JSON object as sent, or a url-encoded form's fields as strings. */
        public final JsonObject body;
        public final Store store;
        private final String base;

        Request(List<String> path, JsonObject query, JsonObject body, Store store, String base) {
            this.path = path;
            this.query = query;
            this.body = body;
            this.store = store;
            this.base = base;
        }

        /** Path segment i after the endpoint name, "" when there is none. */
        public String seg(int i) {
            return i < path.size() ? path.get(i) : "";
        }

        /** A body field (else a query field) as text, "" when absent or null. */
        public String param(String name) {
            JsonElement e = body.has(name) ? body.get(name) : query.get(name);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        /** The absolute URL of a path on this server, as the caller reached it. */
        public String url(String path) {
            return base + path;
        }
    }

    public volatile Store store;
    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().create();

    private StubServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
    }

    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StubServer s = new StubServer(http, Store.load(seedFolder()));
        WorkflowApi.register(s);
        AttachmentApi.register(s);
        ParticipantApi.register(s);
        PayApi.register(s);
        OvertimeApi.register(s);
        ClaimApi.register(s);
        TravelApi.register(s);
        LeaveApi.register(s);
        http.createContext("/", s::serve);
        http.start();
        return s;
    }

    private static String seedFolder() {
        return System.getProperty("stubserver.seed", "stubs/server/seed");
    }

    /** Back to the seed data, keeping the areas' hooks (tests start from the seed). */
    public void reset() throws IOException {
        Store fresh = Store.load(seedFolder());
        fresh.linesChanged.putAll(store.linesChanged);
        store = fresh;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers an endpoint under its name, the first path segment the app sends. */
    public void on(String name, Endpoint e) {
        endpoints.put(name, e);
    }

    /** The answer to a post: {Code, Message}, Code 0 = success; area code may add fields. */
    public static JsonObject answer(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Code", code);
        o.addProperty("Message", message);
        return o;
    }

    private void serve(HttpExchange x) throws IOException {
        try {
            String host = x.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port());
            String raw = x.getRequestURI().getRawPath().replace("+", "%2B");
            List<String> segs = new ArrayList<>();
            for (String p : URLDecoder.decode(raw, StandardCharsets.UTF_8).split("/+"))
                if (!p.isEmpty()) segs.add(p);
            // Anything before the first known name is the service's prefix, e.g. "/HRService/".
            int i = 0;
            while (i < segs.size() && !endpoints.containsKey(segs.get(i)) && !segs.get(i).equals("files")) i++;
            if (i == segs.size()) {
                send(x, 404, "text/plain", ("No such endpoint: " + raw).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (segs.get(i).equals("files")) {
                FileStore.Stored f;
                synchronized (store) {
                    f = store.files.get(segs.size() > i + 1 ? segs.get(i + 1).replaceFirst("\\..*", "") : "");
                }
                if (f == null) send(x, 404, "text/plain", new byte[0]);
                else send(x, 200, FileStore.mime(f.ext), f.bytes);
                return;
            }
            String text = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            Request r = new Request(segs.subList(i + 1, segs.size()), form(x.getRequestURI().getRawQuery()),
                    text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : form(text), store, base);
            Object answer;
            synchronized (store) {
                answer = endpoints.get(segs.get(i)).handle(r);
            }
            JsonElement json = answer instanceof JsonElement ? (JsonElement) answer : gson.toJsonTree(answer);
            send(x, 200, "application/json; charset=utf-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Fields of a url-encoded form or query string. */
    private static JsonObject form(String text) {
        JsonObject o = new JsonObject();
        if (text != null)
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) continue;
                String[] kv = pair.split("=", 2);
                o.addProperty(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        return o;
    }

    private static void send(HttpExchange x, int code, String type, byte[] bytes) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in HR service on http://127.0.0.1:" + s.port() + "/");
    }
}
