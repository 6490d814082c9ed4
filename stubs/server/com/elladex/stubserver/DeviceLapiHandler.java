/*
 * Stand-in for a device's LAPI (HTTP Basic auth with the device's user and password): its own and
 * its channels' DeviceInfo, and the cloud upgrade (start, status). An upgrade is possible while
 * stubs/firmware.json knows a newer firmware for the model; then each status poll moves it on
 * one step, and at its end the firmware is the new one.
 * A camera (byDVRType 0) reports {"UpdateStatus":n}: idle 4; after a start 1000, 1050, 1100
 * (transport 0/50/100 %), 2, 3, 4. A recorder reports each channel {"ID","Status","Percent"}:
 * idle 0; after a start 2 (0/50/100 %), 3 (0/50/100 %), 4, then 0.
 */
package com.elladex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceLapiHandler implements HttpHandler {
    private static final Pattern CHANNEL = Pattern.compile("/LAPI/V1\\.0/Channels/(\\d+)(/.*)");
    private static final int[] IPC_STEPS = {1000, 1050, 1100, 2, 3, 4};
    private static final int[][] NVR_STEPS = {{2, 0}, {2, 50}, {2, 100}, {3, 0}, {3, 50}, {3, 100}, {4, 100}, {0, 0}};
    /** A start when there is no newer firmware. */
    private static final int NO_NEW_VERSION = 201;

    private final JsonObject device;
    /** Firmware and upgrade step (-1 idle) by target: "" the device itself, else the channel index. */
    private final Map<String, String> firmware = new HashMap<>();
    private final Map<String, Integer> step = new HashMap<>();

    public DeviceLapiHandler(JsonObject deviceEntry) {
        device = deviceEntry;
        firmware.put("", device.get("firmware").getAsString());
        for (JsonElement channel : device.getAsJsonArray("channels")) {
            JsonObject c = channel.getAsJsonObject();
            if (c.has("firmware")) {
                firmware.put(c.get("dwChlIndex").getAsString(), c.get("firmware").getAsString());
            }
        }
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        JsonObject login = device.getAsJsonObject("loginInfoBean");
        String expected = "Basic " + Base64.getEncoder().encodeToString((login.get("userName").getAsString() + ":"
                + login.get("password").getAsString()).getBytes(StandardCharsets.UTF_8));
        if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            StubServer.send(exchange, 401, "", "text/plain");
            return;
        }
        StubServer.readBody(exchange);
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String target = "";
        Matcher m = CHANNEL.matcher(path);
        if (m.matches()) {
            target = m.group(1);
            path = m.group(2);
        } else if (path.startsWith("/LAPI/V1.0")) {
            path = path.substring("/LAPI/V1.0".length());
        }
        if (!firmware.containsKey(target)) {
            StubServer.send(exchange, 404, "", "text/plain");
        } else if ("GET".equals(method) && path.equals("/System/DeviceInfo")) {
            JsonObject entry = target.isEmpty() ? device : channel(target);
            JsonObject info = new JsonObject();
            info.addProperty("FirmwareVersion", firmware.get(target));
            info.addProperty("DeviceModel", entry.get("model").getAsString());
            info.addProperty("SerialNumber", entry.get("serialNumber").getAsString());
            answer(exchange, 0, info);
        } else if ("GET".equals(method) && path.equals("/System/CloudUpgrade/Status") && target.isEmpty()) {
            answer(exchange, 0, device.get("byDVRType").getAsInt() == 0 ? cameraStatus() : channelStatus());
        } else if ("PUT".equals(method) && path.equals("/System/CloudUpgrade")) {
            JsonObject latest = UpdateCheckHandler.newest(model(target));
            if (latest == null || latest.get("version").getAsString().equals(firmware.get(target))) {
                answer(exchange, NO_NEW_VERSION, null);
            } else {
                step.put(target, 0);
                answer(exchange, 0, null);
            }
        } else {
            StubServer.send(exchange, 404, "", "text/plain");
        }
    }

    private JsonObject channel(String index) {
        for (JsonElement channel : device.getAsJsonArray("channels")) {
            if (channel.getAsJsonObject().get("dwChlIndex").getAsString().equals(index)) {
                return channel.getAsJsonObject();
            }
        }
        return null;
    }

    private String model(String target) {
        return (target.isEmpty() ? device : channel(target)).get("model").getAsString();
    }

    /**
     * The step to report for that target, moving it on; at the last step the firmware is the new one.
     */
    private int next(String target, int steps) throws IOException {
        Integer current = step.get(target);
        if (current == null || current < 0) {
            return -1;
        }
        if (current == steps - 1) {
            firmware.put(target, UpdateCheckHandler.newest(model(target)).get("version").getAsString());
            step.put(target, -1);
        } else {
            step.put(target, current + 1);
        }
        return current;
    }

    private JsonObject cameraStatus() throws IOException {
        int i = next("", IPC_STEPS.length);
        JsonObject data = new JsonObject();
        data.addProperty("UpdateStatus", i < 0 ? 4 : IPC_STEPS[i]);
        return data;
    }

    private JsonObject channelStatus() throws IOException {
        JsonArray list = new JsonArray();
        for (JsonElement channel : device.getAsJsonArray("channels")) {
            String index = channel.getAsJsonObject().get("dwChlIndex").getAsString();
            int i = next(index, NVR_STEPS.length);
            JsonObject status = new JsonObject();
            status.addProperty("ID", Integer.parseInt(index));
            status.addProperty("Status", i < 0 ? 0 : NVR_STEPS[i][0]);
            status.addProperty("Percent", i < 0 ? 0 : NVR_STEPS[i][1]);
            list.add(status);
        }
        JsonObject data = new JsonObject();
        data.addProperty("Num", list.size());
        data.add("UpgradeStatus", list);
        return data;
    }

    private static void answer(HttpExchange exchange, int statusCode, JsonElement data) throws IOException {
        JsonObject response = new JsonObject();
        response.addProperty("StatusCode", statusCode);
        if (data != null) {
            response.add("Data", data);
        }
        JsonObject root = new JsonObject();
        root.add("Response", response);
        StubServer.send(exchange, 200, root.toString(), "application/json");
    }
}
