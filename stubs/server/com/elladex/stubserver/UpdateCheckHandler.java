/*
 * Stand-in for the cloud's firmware update check: takes the app's XML request
 * (<root><t>Update</t><sn>..</sn><ev>current</ev><dt>model</dt>...</root>) and answers from
 * stubs/firmware.json, the newest firmware per model: <uf>true</uf> with its version, date, url
 * and size when it differs from the current one, else <uf>false</uf>.
 */
package com.elladex.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateCheckHandler implements HttpHandler {

    /**
     * The newest firmware of that model ({"version","date","url","size"}), or null.
     */
    static JsonObject newest(String model) throws IOException {
        JsonObject firmware = StubServer.readJson("/firmware.json").getAsJsonObject();
        return model != null && firmware.has(model) ? firmware.getAsJsonObject(model) : null;
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1).trim() : null;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            StubServer.send(exchange, 405, "", "text/plain");
            return;
        }
        String request = StubServer.readBody(exchange);
        if (!"Update".equals(tag(request, "t"))) {
            StubServer.send(exchange, 400, "", "text/plain");
            return;
        }
        String current = tag(request, "ev");
        JsonObject latest = newest(tag(request, "dt"));
        StringBuilder answer = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");
        if (latest != null && !latest.get("version").getAsString().equals(current)) {
            answer.append("<uf>true</uf>")
                    .append("<ev>").append(latest.get("version").getAsString()).append("</ev>")
                    .append("<date>").append(latest.get("date").getAsString()).append("</date>")
                    .append("<url>").append(latest.get("url").getAsString()).append("</url>")
                    .append("<size>").append(latest.get("size").getAsInt()).append("</size>");
        } else {
            answer.append("<uf>false</uf>");
        }
        StubServer.send(exchange, 200, answer.append("</root>").toString(), "text/xml");
    }
}
