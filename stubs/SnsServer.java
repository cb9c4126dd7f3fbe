/*
 * Stand-in for the SDK's server, for tests and the start command; not part of the SDK.
 * Serves GET <path> from <dataFolder>/<path>.json and GET /law/<from> from
 * <dataFolder>/law/<from>.txt (404 when the file is absent); logs and records each
 * /report?event=<name>.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SnsServer {

    /** The events reported since the server started. */
    public static final List<String> REPORTS = new CopyOnWriteArrayList<>();
    private static HttpServer server;

    public static synchronized void start(int port, File dataFolder) throws IOException {
        stop();
        REPORTS.clear();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> answer(exchange, dataFolder));
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void answer(HttpExchange exchange, File dataFolder) throws IOException {
        var path = exchange.getRequestURI().getPath();
        byte[] body = null;
        if (path.equals("/report")) {
            var event = URLDecoder.decode(exchange.getRequestURI().getRawQuery().replaceFirst("^event=", ""), StandardCharsets.UTF_8);
            System.out.println("SnsServer report: " + event);
            REPORTS.add(event);
            body = "ok".getBytes(StandardCharsets.UTF_8);
        } else {
            var file = new File(dataFolder, path.substring(1) + (path.startsWith("/law/") ? ".txt" : ".json"));
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            }
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }
}
