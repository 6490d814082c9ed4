/*
 * Stand-in for every network peer of the app, on 127.0.0.1: the cloud (account login, push,
 * register and forgotten-password pages, the firmware update check) on port 28080 and each device
 * of stubs/devices.json with its LAPI on its own port. restart() starts it with fresh state.
 */
package com.elladex.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class StubServer {
    public static final String HOST = "127.0.0.1";
    public static final int CLOUD_PORT = 28080;
    private static final List<HttpServer> servers = new ArrayList<>();

    public static synchronized void restart() throws IOException {
        stop();
        final UpdateCheckHandler update = new UpdateCheckHandler();
        final AccountHandler account = new AccountHandler();
        // The cloud may be reached under a region prefix ("/cn/login"), so requests are routed by
        // their last path segment.
        HttpServer cloud = create(CLOUD_PORT);
        cloud.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                if (path.endsWith("/update")) {
                    update.handle(exchange);
                } else if (path.endsWith("/login") || path.endsWith("/push/clean")
                        || path.endsWith("/register") || path.endsWith("/forget")) {
                    account.handle(exchange);
                } else {
                    send(exchange, 404, "not found", "text/plain");
                }
            }
        });
        for (JsonElement entry : readJson("/devices.json").getAsJsonArray()) {
            JsonObject device = entry.getAsJsonObject();
            HttpServer server = create(device.getAsJsonObject("loginInfoBean").get("port").getAsInt());
            server.createContext("/LAPI/", new DeviceLapiHandler(device));
        }
        for (HttpServer server : servers) {
            server.start();
        }
    }

    public static synchronized void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
    }

    private static HttpServer create(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(HOST, port), 0);
        servers.add(server);
        return server;
    }

    public static JsonElement readJson(String resource) throws IOException {
        try (Reader reader = new InputStreamReader(StubServer.class.getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }

    public static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    public static void send(HttpExchange exchange, int status, String body, String contentType) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
