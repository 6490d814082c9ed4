/*
 * Pairs a channel's detail bean with the ID of its device and carries the channel's own upgrade
 * state.
 */
package com.elyt.airplayer.bean;

import com.elladex.ezviewer.model.db.bean.CloudUpgradeInfoBean;

import java.io.Serializable;

/**
 * One video channel of a device.
 */
public class ChannelInfoBean implements Serializable {
    private final String deviceId;
    private final VideoChlDetailInfoBean videoChlDetailInfoBean;
    /**
     * Public and non-final so it can be swapped for a fresh bean, as the upgrade test's setUp does
     * between tests.
     */
    public CloudUpgradeInfoBean cloudUpgradeInfoBean = new CloudUpgradeInfoBean();

    public ChannelInfoBean(String deviceId, VideoChlDetailInfoBean videoChlDetailInfoBean) {
        this.deviceId = deviceId;
        this.videoChlDetailInfoBean = videoChlDetailInfoBean;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public VideoChlDetailInfoBean getVideoChlDetailInfoBean() {
        return videoChlDetailInfoBean;
    }
}
