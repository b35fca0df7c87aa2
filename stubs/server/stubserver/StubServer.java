/*
 * Stand-in for the app's backend (http://203.0.113.10 and http://203.0.113.1), which can't be had.
 * Listens on 127.0.0.1 at the JVM's http.proxyPort and answers the absolute request URIs that the
 * app sends through that proxy setting: the PHP commands (/cgi/epaytripMain.php?command=...), the Java
 * API paths (/api/ggapp/..., /api/flight/...), the web pages the app shows (/web/..., /cgi/*.php) and
 * images. Requests for any other host are refused.
 * State lives in memory, seeded from stubs/server/data/*.json (see Store).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public class StubServer {
    /** A route's answer: a JSONObject/JSONArray (JSON), String (text), byte[] (a file) or a Reply. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** An answer with its own status and content type. */
    public static class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** The hosts the app calls; the stand-in answers these alone. */
    static final Set<String> HOSTS = new HashSet<>(Arrays.asList("203.0.113.10", "203.0.113.1", "127.0.0.1", "localhost"));
    private static final String STARTED = "stubserver.started";

    private static final Map<String, Handler> COMMANDS = new HashMap<>();
    private static final Map<String, Handler> PATHS = new HashMap<>();
    private static HttpServer server;

    /** Routes /cgi/epaytripMain.php (command in the query or the form) by its command. */
    public static void command(String name, Handler handler) {
        COMMANDS.put(name, handler);
    }

    /** Routes an exact path, e.g. /api/ggapp/comm/getImageurl. */
    public static void path(String path, Handler handler) {
        PATHS.put(path, handler);
    }

    /** Starts the server once per JVM on http.proxyPort (default 18089), or a free port when that is taken; returns the port. */
    public static synchronized int ensureStarted() {
        int port = Integer.getInteger("http.proxyPort", 18089);
        // Robolectric may load this class again in another sandbox: the port is bound once per JVM.
        if (server != null || System.getProperty(STARTED) != null) {
            return port;
        }
        try {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (java.net.BindException taken) {
                // another build on this machine holds the port: take a free one and point the proxy setting at it
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                port = server.getAddress().getPort();
                System.setProperty("http.proxyPort", String.valueOf(port));
            }
        } catch (IOException e) {
            throw new IllegalStateException("stub server can't listen on 127.0.0.1:" + port, e);
        }
        Store.load();
        CoreHandlers.register();
        AccountHandlers.register();
        RecommendHandlers.register();
        CategoryHandlers.register();
        TripHandlers.register();
        TicketHandlers.register();
        SearchHandlers.register();
        server.createContext("/", StubServer::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.setProperty(STARTED, String.valueOf(port));
        return port;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Req req = new Req(exchange);
            reply = route(req);
        } catch (Exception e) {
            e.printStackTrace();
            reply = json(500, "{\"code\":500,\"error\":" + JSONObject.quote(String.valueOf(e)) + "}");
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    static Reply route(Req req) throws Exception {
        if (!HOSTS.contains(req.host) && !("api.map.baidu.com".equals(req.host) && req.path.startsWith("/geoconv/"))) {
            return new Reply(502, "text/plain", ("refused: " + req.host + " is not served here").getBytes(StandardCharsets.UTF_8));
        }
        Handler h = null;
        if (req.path.endsWith("epaytripMain.php") || req.path.endsWith("test.php")) {
            h = COMMANDS.get(req.param("command"));
        }
        if (h == null) {
            h = PATHS.get(req.path);
        }
        if (h == null && req.path.startsWith("/api/flight/polling/")) {
            h = TripHandlers::polling;
        }
        if (h == null && req.path.startsWith("/web/")) {
            h = RecommendHandlers::page;
        }
        if (h == null && Images.isImage(req.path)) {
            h = Images::serve;
        }
        if (h == null) {
            return json(404, new JSONObject().put("code", 404).put("error", "no handler for " + req.path + " " + req.param("command")).toString());
        }
        Object out = h.handle(req);
        if (out instanceof Reply) {
            return (Reply) out;
        }
        if (out instanceof byte[]) {
            return new Reply(200, Images.type(req.path), (byte[]) out);
        }
        if (out instanceof JSONObject || out instanceof JSONArray) {
            return json(200, out.toString());
        }
        return new Reply(200, "text/html; charset=utf-8", String.valueOf(out).getBytes(StandardCharsets.UTF_8));
    }

    static Reply json(int status, String text) {
        return new Reply(status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws Exception {
        System.out.println("stub server on 127.0.0.1:" + ensureStarted() + " (set http.proxyHost/http.proxyPort to use it)");
        Thread.currentThread().join();
    }
}
