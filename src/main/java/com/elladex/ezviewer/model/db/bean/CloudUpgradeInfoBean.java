/*
 * Holds one device's or channel's firmware versions and cloud upgrade state as a plain
 * serializable bean: private fields reached only through accessors, with no checks or derived
 * values between them.
 */
package com.elladex.ezviewer.model.db.bean;

import java.io.Serializable;

/**
 * A device's or channel's firmware versions and the state of its cloud upgrade.
 */
public class CloudUpgradeInfoBean implements Serializable {
    private String currentVersion;
    private String newVersion;
    private String newVersionURL;
    private int newVersionSize;
    private String newVersionDate;
    /**
     * Kept separately from newVersion and currentVersion, so whoever sets the versions must also
     * set this flag to match.
     */
    private boolean hasNewVersion;
    private String deviceModel;
    private String channelSN;
    /**
     * -1 until a status has been read.
     */
    private int updateStatus = -1;
    private int progress;
    /**
     * Both boolean flags start false and change only through their setters.
     */
    private boolean checked;
    private boolean clickUpgrade;

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public void setNewVersionURL(String newVersionURL) {
        this.newVersionURL = newVersionURL;
    }

    public void setNewVersionSize(int newVersionSize) {
        this.newVersionSize = newVersionSize;
    }

    public void setNewVersionDate(String newVersionDate) {
        this.newVersionDate = newVersionDate;
    }

    /**
     * Returns the stored flag as set; it never compares currentVersion with newVersion itself.
     */
    public boolean isHasNewVersion() {
        return hasNewVersion;
    }

    public void setHasNewVersion(boolean hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getChannelSN() {
        return channelSN;
    }

    public void setChannelSN(String channelSN) {
        this.channelSN = channelSN;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    /**
     * Stores any int unchecked, so writing -1 again makes the bean look as if no status had been
     * read.
     */
    public void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * No range is enforced, so values below zero or above any maximum are kept as given.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setClickUpgrade(boolean clickUpgrade) {
        this.clickUpgrade = clickUpgrade;
    }
}
