package com.elladex.ezviewer.model.db.bean;

import java.io.Serializable;

/**
 * A channel's stream setting as it was before the user chose a custom one, kept so that it can
 * be put back when the live view is left.
 */
public class CustomStreamBean implements Serializable {
    private String deviceId;
    private int chlIndex;
    private VideoStreamBean videoStreamBean;

    public CustomStreamBean(String deviceId, int chlIndex, VideoStreamBean videoStreamBean) {
        this.deviceId = deviceId;
        this.chlIndex = chlIndex;
        this.videoStreamBean = videoStreamBean;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getChlIndex() {
        return chlIndex;
    }

    public VideoStreamBean getVideoStreamBean() {
        return videoStreamBean;
    }
}
