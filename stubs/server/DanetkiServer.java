/*
 * Stand-in for the danetki server (stubs/, not the real server), on the JDK's own HTTP server:
 * GET /danetki serves the danetki of a JSON data file, POST /suggestions keeps each suggested
 * danetka (a JSON object) that it receives. The README's start command and the tests start it on
 * the port of the app's server_url setting.
 *
 *     java stubs/server/DanetkiServer.java [port] [data file]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DanetkiServer {
    public static final Path DATA = Paths.get("stubs/server/danetki.json");

    private final HttpServer server;
    private final List<String> suggestions = new CopyOnWriteArrayList<>();

    public DanetkiServer(int port, Path data) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/danetki", exchange -> {
            if (!exchange.getRequestMethod().equals("GET")) {
                respond(exchange, 405, "");
            } else {
                respond(exchange, 200, new String(Files.readAllBytes(data), StandardCharsets.UTF_8));
            }
        });
        server.createContext("/suggestions", exchange -> {
            if (!exchange.getRequestMethod().equals("POST")) {
                respond(exchange, 405, "");
                return;
            }
            try (InputStream in = exchange.getRequestBody()) {
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                suggestions.add(body);
                System.out.println("suggestion: " + body);
            }
            respond(exchange, 201, "");
        });
    }

    public DanetkiServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The suggestions received so far, as their JSON texts. */
    public List<String> suggestions() {
        return suggestions;
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        new DanetkiServer(port, args.length > 1 ? Paths.get(args[1]) : DATA).start();
        System.out.println("danetki server on http://localhost:" + port + "/");
    }
}
