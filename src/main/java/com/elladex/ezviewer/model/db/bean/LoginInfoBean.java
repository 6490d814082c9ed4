package com.elladex.ezviewer.model.db.bean;

import java.io.Serializable;

/**
 * Where and as whom the app logs in to a device.
 */
public class LoginInfoBean implements Serializable {
    private String ip;
    private int port;
    private String userName;
    private String password;

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    /**
     * "user:password", the HTTP Basic credentials of the device's LAPI.
     */
    public String getLogInfo() {
        return userName + ":" + password;
    }
}
