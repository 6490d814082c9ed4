/*
 * Stand-in for the device SDK (a native library that logs in to cameras and recorders). It knows
 * the devices and channels of stubs/devices.json and keeps their state in memory.
 */
package com.uniview.a.a;

import com.elladex.ezviewer.model.db.bean.VideoStreamBean;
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
import java.util.Arrays;
import java.util.HashMap;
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
    public synchronized boolean e(DeviceInfoBean device) {
        return online(device.getDeviceId());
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

    // ---- Live view: alarm output, stream capability and stream configuration (kept in memory) ----

    /** The SDK's error for a setting that the device does not support. */
    public static final int ERROR_NOT_SUPPORT = 104;
    private static final VideoStreamBean MAIN_STREAM = new VideoStreamBean(1920, 1080, 25);
    /** Aux stream settings an IPC allows; a recorder's channels allow smaller ones. */
    private static final List<VideoStreamBean> IPC_AUX_CAP = Arrays.asList(new VideoStreamBean(640, 360, 25),
            new VideoStreamBean(704, 576, 25), new VideoStreamBean(1280, 720, 15));
    private static final List<VideoStreamBean> NVR_AUX_CAP = Arrays.asList(new VideoStreamBean(352, 288, 25),
            new VideoStreamBean(640, 360, 25), new VideoStreamBean(704, 576, 15));
    /** Stream settings by "deviceId/channel/streamType"; absent = the first allowed one. */
    private final Map<String, VideoStreamBean> streamCfg = new HashMap<>();
    /** When each device's alarm output was last triggered. */
    private final Map<String, Long> alarmOut = new HashMap<>();

    private boolean online(String deviceId) {
        DeviceInfoBean device = d(deviceId);
        if (device == null || device.getmLoginStatus() != 1) {
            lastError = ERROR_DEVICE_OFFLINE;
            return false;
        }
        return true;
    }

    /** Triggers the device's alarm output: false, with the reason for i(), when offline. */
    public synchronized boolean setAlarmOut(String deviceId) {
        if (!online(deviceId)) {
            return false;
        }
        alarmOut.put(deviceId, System.currentTimeMillis());
        return true;
    }

    /** The settings the channel allows for the stream (0 main, 1 aux), or null when offline. */
    public synchronized List<VideoStreamBean> getStreamCap(String deviceId, int chlIndex, int streamType) {
        if (!online(deviceId)) {
            return null;
        }
        if (streamType == 0) {
            return new ArrayList<>(Arrays.asList(MAIN_STREAM));
        }
        return new ArrayList<>(d(deviceId).getByDVRType() == 0 ? IPC_AUX_CAP : NVR_AUX_CAP);
    }

    /** The channel's current setting of the stream, or null when offline. */
    public synchronized VideoStreamBean getStreamCfg(String deviceId, int chlIndex, int streamType) {
        List<VideoStreamBean> cap = getStreamCap(deviceId, chlIndex, streamType);
        VideoStreamBean cfg = streamCfg.get(deviceId + "/" + chlIndex + "/" + streamType);
        return cap == null ? null : cfg != null ? cfg : cap.get(0);
    }

    /** Sets the channel's stream: false, with the reason for i(), when offline or not allowed. */
    public synchronized boolean setStreamCfg(String deviceId, int chlIndex, int streamType, VideoStreamBean bean) {
        List<VideoStreamBean> cap = getStreamCap(deviceId, chlIndex, streamType);
        if (cap == null) {
            return false;
        }
        if (!cap.contains(bean)) {
            lastError = ERROR_NOT_SUPPORT;
            return false;
        }
        streamCfg.put(deviceId + "/" + chlIndex + "/" + streamType, bean);
        return true;
    }
}
