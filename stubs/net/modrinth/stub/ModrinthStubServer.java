package net.modrinth.stub;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the Modrinth API (api.modrinth.com): a loopback HTTP server answering
 * {@code GET /v2/project/{id}/version} (filtered by the {@code loaders} and {@code game_versions} query) and
 * serving the files, from a data folder of {@code {id}/versions.json} with the files beside it: the
 * {@code walksylib.modrinth.data} system property ({@code stubs/modrinth} by default), read on each request.
 */
public final class ModrinthStubServer {
    /** Starts the server unless {@code walksylib.modrinth.api} is set, then sets that property to it. */
    public static synchronized void startUnlessSet() {
        if (System.getProperty("walksylib.modrinth.api") != null) return;
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            server.createContext("/v2/project/", exchange -> versions(exchange, base));
            server.createContext("/files/", exchange -> {
                Path file = data().resolve(exchange.getRequestURI().getPath().substring(7)).normalize();
                boolean found = file.startsWith(data()) && Files.isRegularFile(file);
                send(exchange, found ? 200 : 404, found ? Files.readAllBytes(file) : new byte[0]);
            });
            // Started from a daemon thread, the server's threads are daemons too: they never hold the run open.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.setProperty("walksylib.modrinth.api", base);
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("The Modrinth stand-in could not start", e);
        }
    }

    private static Path data() {
        return Path.of(System.getProperty("walksylib.modrinth.data", "stubs/modrinth")).toAbsolutePath().normalize();
    }

    private static void versions(HttpExchange exchange, String base) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        Path file = data().resolve(path[path.length - 2]).resolve("versions.json");
        if (path.length != 5 || !path[4].equals("version") || !Files.isRegularFile(file)) {
            send(exchange, 404, new byte[0]);
            return;
        }
        String query = exchange.getRequestURI().getRawQuery();
        JsonArray result = new JsonArray();
        for (JsonElement each : new JsonParser().parse(Files.readString(file)).getAsJsonArray()) {
            JsonObject version = each.getAsJsonObject();
            if (!matches(query, version, "loaders") || !matches(query, version, "game_versions")) continue;
            for (JsonElement f : version.getAsJsonArray("files")) {
                JsonObject o = f.getAsJsonObject();
                o.addProperty("url", base + "/files/" + path[3] + "/" + o.get("filename").getAsString());
            }
            result.add(version);
        }
        send(exchange, 200, result.toString().getBytes(UTF_8));
    }

    /** Whether the query has no JSON array {@code key} or the version lists one of its values. */
    private static boolean matches(String query, JsonObject version, String key) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (!pair.startsWith(key + "=")) continue;
            String wanted = URLDecoder.decode(pair.substring(key.length() + 1), UTF_8);
            for (JsonElement value : new JsonParser().parse(wanted).getAsJsonArray()) {
                for (JsonElement listed : version.getAsJsonArray(key)) {
                    if (listed.equals(value)) return true;
                }
            }
            return false;
        }
        return true;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
