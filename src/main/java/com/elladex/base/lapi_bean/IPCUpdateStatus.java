package com.elladex.base.lapi_bean;

import com.google.gson.annotations.SerializedName;

/**
 * The upgrade status of a camera: {"UpdateStatus":n}, n >= 1000 carrying the transfer progress.
 */
public class IPCUpdateStatus {
    @SerializedName("UpdateStatus")
    private int updateStatus;

    public int getUpdateStatus() {
        return updateStatus;
    }
}
