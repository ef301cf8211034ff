/*
 * Stand-in for the app's backend and the emoji store's server: one small HTTP server on
 * 127.0.0.1. It serves the files of its data folder (stubs/server/data) and answers the backend
 * calls from the JSON files there. The app finds it through its base_url setting; the tests and
 * the launch run start it on that port.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class StubServer {
    private static final File DATA = new File("stubs/server/data");
    private static HttpServer server;

    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StubServer::serveFile);
        server.createContext("/api/login/onepass", exchange -> answer(exchange, onePassLogin(query(exchange).get("token"))));
        server.createContext("/api/im/check", exchange -> answer(exchange, imCheck(query(exchange).get("account"))));
        server.start();
    }

    /** The token carries "business:phone"; the phone must belong to a user of users.json. */
    static JsonObject onePassLogin(String token) throws IOException {
        JsonObject users = readJson("api/users.json");
        String phone = "";
        try {
            String decoded = new String(Base64.getDecoder().decode(token), StandardCharsets.UTF_8);
            phone = decoded.substring(decoded.indexOf(':') + 1);
        } catch (RuntimeException e) {
            // not a one-pass token: no user
        }
        JsonObject reply = new JsonObject();
        if (!users.has(phone)) {
            reply.addProperty("result", -1);
            reply.addProperty("msg", "该号码尚未注册");
            return reply;
        }
        reply.addProperty("result", 1);
        reply.addProperty("msg", "ok");
        JsonObject data = new JsonObject();
        data.addProperty("userId", users.get(phone).getAsString());
        data.addProperty("token", Long.toHexString(Double.doubleToLongBits(Math.random())));
        reply.add("data", data);
        return reply;
    }

    /** The incoming-call check's answer for the caller, from im_check.json. */
    static JsonObject imCheck(String account) throws IOException {
        JsonObject answers = readJson("api/im_check.json");
        if (account != null && answers.has(account)) {
            return answers.getAsJsonObject(account);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", -1);
        reply.addProperty("msg", "对方账号不存在");
        return reply;
    }

    static JsonObject readJson(String path) throws IOException {
        try (Reader reader = Files.newBufferedReader(new File(DATA, path).toPath(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, JsonObject.class);
        }
    }

    static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    static void answer(HttpExchange exchange, JsonObject reply) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void serveFile(HttpExchange exchange) throws IOException {
        File file = new File(DATA, exchange.getRequestURI().getPath()).getCanonicalFile();
        if (!file.getPath().startsWith(DATA.getCanonicalPath()) || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = Files.probeContentType(file.toPath());
        byte[] body = Files.readAllBytes(file.toPath());
        if (file.getName().endsWith(".json")) {
            // links in the data name this server as ${BASE}
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            body = new String(body, StandardCharsets.UTF_8).replace("${BASE}", base).getBytes(StandardCharsets.UTF_8);
        }
        send(exchange, 200, type == null ? "application/octet-stream" : type, body);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
