/*
 * Test HTTP server on a loopback port that the system chooses. serve registers a content type and
 * body for an exact path, url builds the address to request it, and close stops the server with no
 * delay. One handler on the root context answers every request. The maps are filled on the test
 * thread and read by the server as requests arrive.
 */
package video.downloader.whatsapp.instagram.all.status.hd.images;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** A web server on 127.0.0.1 serving fixed bodies by path, with byte ranges; other paths are 404. */
public class LocalServer implements AutoCloseable {

    public final HttpServer server;
    public final Map<String, String> types = new HashMap<>();
    public final Map<String, byte[]> bodies = new HashMap<>();
    /** Paths whose whole body (asked without a range) stalls halfway for two seconds. */
    public final java.util.Set<String> stalling = new java.util.HashSet<>();

    public LocalServer() throws IOException {
        // Port 0 lets the system pick a free port, which url reads back; the backlog of 0 leaves
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The lookup uses the path only, so a query string does not change which body is
            // served.
            byte[] body = bodies.get(exchange.getRequestURI().getPath());
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", types.get(exchange.getRequestURI().getPath()));
            String range = exchange.getRequestHeaders().getFirst("Range");
            int status = 200;
            if (range != null) {
                // Every non-digit is stripped from the Range header and the rest is read as the
                // start offset, so "bytes=100-" serves from byte 100 to the end with status 206.
                body = Arrays.copyOfRange(body, Integer.parseInt(range.replaceAll("\\D", "")), body.length);
                status = 206;
            }
            boolean head = exchange.getRequestMethod().equals("HEAD");
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            // For HEAD, -1 tells HttpServer that no body follows, while Content-Length still gives
            // the size a GET would send.
            exchange.sendResponseHeaders(status, head ? -1 : body.length);
            if (!head) {
                try (OutputStream out = exchange.getResponseBody()) {
                    // Only whole-body requests stall. A 10-byte body, for example, sends 5 bytes,
                    // flushes, waits two seconds and then sends the other 5, while a range request
                    // is served at once.
                    if (range == null && stalling.contains(exchange.getRequestURI().getPath())) {
                        out.write(body, 0, body.length / 2);
                        out.flush();
                        Thread.sleep(2000);
                        out.write(body, body.length / 2, body.length - body.length / 2);
                    } else {
                        out.write(body);
                    }
                } catch (IOException | InterruptedException e) {
                    // the client went away
                }
            }
            exchange.close();
        });
        server.start();
    }

    public LocalServer serve(String path, String type, byte[] body) {
        types.put(path, type);
        bodies.put(path, body);
        return this;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
