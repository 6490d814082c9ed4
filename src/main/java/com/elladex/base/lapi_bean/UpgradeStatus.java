/*
 * Gson model of one channel's upgrade entry. The annotations bind ID, Status and Percent to the
 * fields, and any key missing from the JSON leaves its int at 0.
 */
package com.elladex.base.lapi_bean;

import com.google.gson.annotations.SerializedName;

/**
 * The upgrade status of one channel: {"ID":1,"Status":2,"Percent":50}.
 */
public class UpgradeStatus {
    @SerializedName("ID")
    private int id;
    @SerializedName("Status")
    private int status;
    @SerializedName("Percent")
    private int percent;

    public int getID() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public int getPercent() {
        return percent;
    }
}
