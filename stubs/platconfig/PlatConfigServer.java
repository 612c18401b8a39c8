/*
 * Stand-in for the game's platform config server (the game's own server can't be had here).
 * Run from the project's root with `java stubs/platconfig/PlatConfigServer.java` (JDK only).
 * It listens on 127.0.0.1:8078 and answers POST /platConfig {"partner":"<package>",...} with
 * {"data":[...]}, the entries that stubs/platconfig/<package>.json holds, or {"data":[]} for a
 * partner it has no file for.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlatConfigServer {
    static final Pattern PARTNER = Pattern.compile("\"partner\"\\s*:\\s*\"([\\w.]+)\"");

    public static void main(String[] args) throws IOException {
        Path dir = Paths.get(args.length > 0 ? args[0] : "stubs/platconfig");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8078), 0);
        server.createContext("/platConfig", exchange -> answer(exchange, dir));
        server.start();
        System.out.println("platConfig stand-in on http://127.0.0.1:8078/platConfig, configs in " + dir);
    }

    static void answer(HttpExchange exchange, Path dir) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher m = PARTNER.matcher(request);
        Path file = m.find() ? dir.resolve(m.group(1) + ".json") : null;
        String data = file != null && Files.isRegularFile(file) ? Files.readString(file).trim() : "[]";
        byte[] body = ("{\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
        System.out.println("platConfig " + request + " -> " + (file != null ? file.getFileName() : "no partner"));
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
