/*
 * Stand-in for the device SDK (a native library that logs in to cameras and recorders). It knows
 * the devices and channels of stubs/devices.json and keeps their state in memory.
 */
package com.uniview.a.a;

import com.elyt.airplayer.bean.ChannelInfoBean;
import com.elyt.airplayer.bean.DeviceInfoBean;
import com.elyt.airplayer.bean.VideoChlDetailInfoBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class c {
    /** The SDK's error for a device that is not logged in. */
    public static final int ERROR_DEVICE_OFFLINE = 102;

    private static c instance;
    private final Map<String, DeviceInfoBean> devices = new LinkedHashMap<>();
    private final Map<String, List<ChannelInfoBean>> channels = new LinkedHashMap<>();
    private volatile int lastError;

    private c() {
        Gson gson = new Gson();
        try (Reader reader = new InputStreamReader(c.class.getResourceAsStream("/devices.json"), StandardCharsets.UTF_8)) {
            JsonArray entries = JsonParser.parseReader(reader).getAsJsonArray();
            for (JsonElement entry : entries) {
                DeviceInfoBean device = gson.fromJson(entry, DeviceInfoBean.class);
                List<ChannelInfoBean> list = new ArrayList<>();
                for (JsonElement channel : entry.getAsJsonObject().getAsJsonArray("channels")) {
                    list.add(new ChannelInfoBean(device.getDeviceId(), gson.fromJson(channel, VideoChlDetailInfoBean.class)));
                }
                devices.put(device.getDeviceId(), device);
                channels.put(device.getDeviceId(), list);
            }
        } catch (Exception e) {
            throw new IllegalStateException("devices.json cannot be read", e);
        }
    }

    public static synchronized c a() {
        if (instance == null) {
            instance = new c();
        }
        return instance;
    }

    /**
     * The device of that id: always the same object.
     */
    public DeviceInfoBean d(String deviceId) {
        return devices.get(deviceId);
    }

    /**
     * Starts an NVR's own upgrade: false, with the reason for i(), when the device is offline.
     */
    public boolean e(DeviceInfoBean device) {
        if (device.getmLoginStatus() != 1) {
            lastError = ERROR_DEVICE_OFFLINE;
            return false;
        }
        return true;
    }

    /**
     * The last error code.
     */
    public int i() {
        return lastError;
    }

    public List<DeviceInfoBean> getDeviceList() {
        return new ArrayList<>(devices.values());
    }

    public List<ChannelInfoBean> getChannelList(String deviceId) {
        return channels.get(deviceId);
    }
}
