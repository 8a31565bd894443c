package forum;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the forum server, which can't be had here. It serves the forum's config
 * (GET /config, the data's config.* entries), signs users in against the data's user.NAME.*
 * entries (POST /login username, password: a session token and the user, or 401) and ends
 * sessions (POST /logout token: 200, or 401 for no such session).
 *
 * Start: java stubs/server/forum/ForumServer.java [port, 8089] [data file, forum.properties here]
 */
public final class ForumServer {
    private ForumServer() {
    }

    public static void main(final String[] args) throws IOException {
        Properties data = new Properties();
        try (Reader in = Files.newBufferedReader(Path.of(args.length > 1 ? args[1] : "stubs/server/forum/forum.properties"))) {
            data.load(in);
        }
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089, data).getAddress().getPort();
        System.out.println("forum server on http://localhost:" + port);
    }

    /** This starts the server on the port (0 for a free one), reading the data on each request. */
    public static HttpServer start(final int port, final Properties data) throws IOException {
        Set<String> sessions = ConcurrentHashMap.newKeySet();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/config", exchange -> {
            Map<String, String> config = new HashMap<>();
            for (String name : data.stringPropertyNames()) {
                if (name.startsWith("config.")) {
                    config.put(name.substring("config.".length()), data.getProperty(name));
                }
            }
            send(exchange, 200, json(config));
        });
        server.createContext("/login", exchange -> {
            Map<String, String> form = form(exchange);
            String user = "user." + form.get("username") + ".";
            String password = data.getProperty(user + "password");
            if (password == null || !password.equals(form.get("password"))) {
                send(exchange, 401, "{}");
                return;
            }
            String token = UUID.randomUUID().toString();
            sessions.add(token);
            send(exchange, 200, "{\"token\":\"" + token + "\",\"user\":" + json(Map.of(
                    "userId", data.getProperty(user + "id", ""),
                    "userName", form.get("username"),
                    "avatarUrl", data.getProperty(user + "avatar", ""),
                    "restricted", data.getProperty(user + "restricted", "0"))) + "}");
        });
        server.createContext("/logout", exchange ->
                send(exchange, sessions.remove(form(exchange).get("token")) ? 200 : 401, "{}"));
        server.start();
        return server;
    }

    private static Map<String, String> form(final HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String json(final Map<String, String> values) {
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, String> entry : values.entrySet()) {
            json.append(json.length() > 1 ? "," : "").append(quote(entry.getKey())).append(':').append(quote(entry.getValue()));
        }
        return json.append('}').toString();
    }

    private static String quote(final String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static void send(final HttpExchange exchange, final int code, final String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
