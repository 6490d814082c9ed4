/*
 * Stand-in for the cloud's account service: /login checks the accounts of stubs/accounts.json and
 * binds the phone's push registration id to the account, /push/clean unbinds it, /register and
 * /forget answer small pages. Each path prefix ("/cn") is its own regional cloud with its own
 * push bindings.
 */
package com.elladex.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AccountHandler implements HttpHandler {
    private static volatile AccountHandler current;
    private final Map<String, String> passwords = new HashMap<>();
    /** "prefix/account" -> the push registration ids bound to that account at that cloud. */
    private final Map<String, Set<String>> bindings = new HashMap<>();

    public AccountHandler() throws IOException {
        for (JsonElement entry : StubServer.readJson("/accounts.json").getAsJsonArray()) {
            JsonObject account = entry.getAsJsonObject();
            passwords.put(account.get("userName").getAsString(), account.get("password").getAsString());
        }
        current = this;
    }

    /** The push registration ids bound to an account at the cloud under prefix ("" or "/cn"). */
    public static Set<String> regIdsOf(String prefix, String account) {
        AccountHandler handler = current;
        synchronized (handler) {
            Set<String> ids = handler.bindings.get(prefix + "/" + account);
            return ids == null ? Collections.<String>emptySet() : new HashSet<>(ids);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("/register")) {
            StubServer.send(exchange, 200, "<html><body><h1>Register a cloud account</h1></body></html>", "text/html");
        } else if (path.endsWith("/forget")) {
            StubServer.send(exchange, 200, "<html><body><h1>Reset your password</h1></body></html>", "text/html");
        } else {
            String prefix = path.substring(0, path.lastIndexOf(path.endsWith("/login") ? "/login" : "/push/clean"));
            JsonObject request = JsonParser.parseString(StubServer.readBody(exchange)).getAsJsonObject();
            int code = path.endsWith("/login") ? login(prefix, request) : clean(prefix, request);
            StubServer.send(exchange, 200, "{\"Response\":{\"StatusCode\":" + code + "}}", "application/json");
        }
    }

    private synchronized int login(String prefix, JsonObject request) {
        String user = field(request, "userName");
        String password = field(request, "password");
        String regId = field(request, "regId");
        if (user == null || password == null || regId == null) {
            return 303;
        }
        if (!passwords.containsKey(user)) {
            return 301;
        }
        if (!passwords.get(user).equals(password)) {
            return 302;
        }
        String key = prefix + "/" + user;
        if (!bindings.containsKey(key)) {
            bindings.put(key, new HashSet<String>());
        }
        bindings.get(key).add(regId);
        return 0;
    }

    private synchronized int clean(String prefix, JsonObject request) {
        String regId = field(request, "regId");
        if (regId == null) {
            return 303;
        }
        Set<String> ids = bindings.get(prefix + "/" + field(request, "account"));
        if (ids != null) {
            ids.remove(regId);
        }
        return 0;
    }

    private static String field(JsonObject request, String name) {
        JsonElement value = request.get(name);
        return value == null || value.isJsonNull() || value.getAsString().isEmpty() ? null : value.getAsString();
    }
}
