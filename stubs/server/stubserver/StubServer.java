/*
 * Stand-in for the app's backend (http://203.0.113.10 and http://203.0.113.1), which can't be had.
 * Listens on 127.0.0.1 at the JVM's http.proxyPort and answers the absolute request URIs that the
 * app sends through that proxy setting. Skeleton: handlers are added area by area.
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class StubServer {
    private static HttpServer server;

    /** Starts the server once per JVM on http.proxyPort (default 18089); returns the port. */
    public static synchronized int ensureStarted() {
        int port = Integer.getInteger("http.proxyPort", 18089);
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (IOException e) {
                throw new IllegalStateException("stub server can't listen on 127.0.0.1:" + port, e);
            }
            server.createContext("/", exchange -> {
                byte[] body = "{\"code\":404,\"error\":\"not found\"}".getBytes("UTF-8");
                exchange.sendResponseHeaders(404, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
        }
        return port;
    }

    public static void main(String[] args) {
        System.out.println("stub server on 127.0.0.1:" + ensureStarted());
    }
}
