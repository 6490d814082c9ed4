/*
 * Holds a channel's public index and its name, read through a getter.
 */
package com.elyt.airplayer.bean;

import java.io.Serializable;

public class VideoChlDetailInfoBean implements Serializable {
    public int dwChlIndex;
    private String szChlName;

    public String getSzChlName() {
        return szChlName;
    }
}
