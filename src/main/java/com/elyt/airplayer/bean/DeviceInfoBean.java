package com.elyt.airplayer.bean;

import com.elladex.ezviewer.model.db.bean.CloudUpgradeInfoBean;
import com.elladex.ezviewer.model.db.bean.LoginInfoBean;

import java.io.Serializable;

/**
 * A camera (IPC) or recorder (NVR) known to the player SDK.
 */
public class DeviceInfoBean implements Serializable {
    private String deviceId;
    private String n2;
    /**
     * 0 for an IPC, any other value for an NVR.
     */
    private int byDVRType;
    /**
     * 1 while the device is logged in (online).
     */
    private int mLoginStatus;
    private LoginInfoBean loginInfoBean;
    public CloudUpgradeInfoBean cloudUpgradeInfoBean = new CloudUpgradeInfoBean();

    public String getDeviceId() {
        return deviceId;
    }

    public String getN2() {
        return n2;
    }

    public int getByDVRType() {
        return byDVRType;
    }

    public int getmLoginStatus() {
        return mLoginStatus;
    }

    public LoginInfoBean getLoginInfoBean() {
        return loginInfoBean;
    }
}
