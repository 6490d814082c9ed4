/*
 * Gson model for the version block of a device or channel. The SerializedName annotations tie the
 * JSON keys to the fields, so a field can be renamed freely but changing an annotation breaks
 * parsing. There are no setters, so Gson fills the fields through reflection.
 */
package com.elladex.base.lapi_bean;

import com.google.gson.annotations.SerializedName;

/**
 * The firmware, model and serial number of a device or channel:
 * {"FirmwareVersion":..,"DeviceModel":..,"SerialNumber":..}.
 */
public class ChannelVersionInfo {
    @SerializedName("FirmwareVersion")
    private String szFirmwareVersion;
    @SerializedName("DeviceModel")
    private String szDevModel;
    @SerializedName("SerialNumber")
    private String serialNumber;

    public String getSzFirmwareVersion() {
        return szFirmwareVersion;
    }

    public String getSzDevModel() {
        return szDevModel;
    }

    public String getSerialNumber() {
        return serialNumber;
    }
}
