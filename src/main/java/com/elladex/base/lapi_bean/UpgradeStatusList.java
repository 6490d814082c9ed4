package com.elladex.base.lapi_bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The upgrade status of every channel of a recorder: {"Num":n,"UpgradeStatus":[...]}.
 */
public class UpgradeStatusList {
    @SerializedName("UpgradeStatus")
    private List<UpgradeStatus> upgradeStatus;

    public List<UpgradeStatus> getUpgradeStatus() {
        return upgradeStatus;
    }
}
