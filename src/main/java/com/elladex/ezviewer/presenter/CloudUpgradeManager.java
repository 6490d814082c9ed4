/*
 * Builds device LAPI URLs from a device's login IP and port and sends them through the shared
 * LAPIAsyncTask with the device's Basic credentials, handing each answer to the caller's callback.
 * The version check chains two requests: the device-info GET fills the device's
 * CloudUpgradeInfoBean with firmware, model and serial, then queryNewVersion posts those to the
 * update service and records whether a newer firmware exists. The bean is changed in place, and
 * callers learn the check has ended only through done.
 */
package com.elladex.ezviewer.presenter;

import com.elladex.base.async_http.LAPIAsyncTask;
import com.elladex.base.async_http.LAPIAsyncTaskCallBack;
import com.elladex.base.http.HttpUrl;
import com.elladex.base.lapi_bean.ChannelVersionInfo;
import com.elladex.base.lapi_bean.LAPIResponse;
import com.elladex.base.utils.KLog;
import com.elladex.ezviewer.model.db.bean.CloudUpgradeInfoBean;
import com.elladex.ezviewer.model.db.bean.LoginInfoBean;
import com.elyt.airplayer.bean.DeviceInfoBean;
import com.google.gson.Gson;

/**
 * The device's LAPI calls of a cloud upgrade (status, start for a camera or a recorder's channel)
 * and the version check of a whole device against the cloud's update service.
 */
public class CloudUpgradeManager {
    private static CloudUpgradeManager instance;

    /**
     * Lazily created single instance; synchronized so two first callers on different threads
     * cannot create two.
     */
    public static synchronized CloudUpgradeManager getInstance() {
        if (instance == null) {
            instance = new CloudUpgradeManager();
        }
        return instance;
    }

    private static String lapiUrl(DeviceInfoBean device, String path) {
        LoginInfoBean loginInfoBean = device.getLoginInfoBean();
        return "http://" + loginInfoBean.getIp() + ":" + loginInfoBean.getPort() + "/LAPI/V1.0" + path;
    }

    public void queueUpgradeStatus(DeviceInfoBean device, LAPIAsyncTaskCallBack cb) {
        LAPIAsyncTask.getInstance().doGet(lapiUrl(device, "/System/CloudUpgrade/Status"),
                device.getLoginInfoBean().getLogInfo(), cb);
    }

    public void updateIPCVersion(DeviceInfoBean device, LAPIAsyncTaskCallBack cb) {
        // Starts the upgrade of the device itself with a PUT and an empty body.
        LAPIAsyncTask.getInstance().doPut(lapiUrl(device, "/System/CloudUpgrade"),
                device.getLoginInfoBean().getLogInfo(), "", cb);
    }

    public void updateChannelVersion(DeviceInfoBean device, int chlIndex, LAPIAsyncTaskCallBack cb) {
        // Same call for one channel of a recorder, with the index in the path: channel 2 gives
        // /Channels/2/System/CloudUpgrade.
        LAPIAsyncTask.getInstance().doPut(lapiUrl(device, "/Channels/" + chlIndex + "/System/CloudUpgrade"),
                device.getLoginInfoBean().getLogInfo(), "", cb);
    }

    /**
     * Reads the device's firmware, model and serial number, asks the update service for a newer
     * firmware and stores both in device.cloudUpgradeInfoBean; then runs done on the main thread,
     * also when the device or the service did not answer.
     */
    public void checkVersion(final DeviceInfoBean device, final Runnable done) {
        // Read once here, so both callbacks write into this same object even if
        // device.cloudUpgradeInfoBean is replaced meanwhile.
        final CloudUpgradeInfoBean bean = device.cloudUpgradeInfoBean;
        LAPIAsyncTask.getInstance().doGet(lapiUrl(device, "/System/DeviceInfo"),
                device.getLoginInfoBean().getLogInfo(), new LAPIAsyncTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            Gson gson = new Gson();
                            LAPIResponse response = gson.fromJson(result, LAPIResponse.class);
                            // The Data part is turned back into JSON and read again so that it is
                            // parsed as ChannelVersionInfo.
                            ChannelVersionInfo info = gson.fromJson(gson.toJson(response.getResponse().getData()),
                                    ChannelVersionInfo.class);
                            bean.setCurrentVersion(info.getSzFirmwareVersion());
                            bean.setDeviceModel(info.getSzDevModel());
                            bean.setChannelSN(info.getSerialNumber());
                            // Clears the previous check's new-version fields first, so a refused
                            // or failed service query leaves hasNewVersion false rather than an
                            // old result.
                            bean.setNewVersion(null);
                            bean.setNewVersionURL(null);
                            bean.setNewVersionSize(0);
                            bean.setNewVersionDate(null);
                            bean.setHasNewVersion(false);
                        } catch (Exception e) {
                            KLog.e(true, "parse json error");
                            done.run();
                            return;
                        }
                        queryNewVersion(bean, done);
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        KLog.e(true, "lapi fail " + errorCode);
                        done.run();
                    }
                });
    }

    private void queryNewVersion(final CloudUpgradeInfoBean bean, final Runnable done) {
        // The XML body carries the serial, current firmware and model just read from the device.
        String updateCGI = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                "<root>" +
                "<t>Update</t>" +
                "<sn>" + bean.getChannelSN() + "</sn>" +
                "<ev>" + bean.getCurrentVersion() + "</ev>" +
                "<dt>" + bean.getDeviceModel() + "</dt>" +
                "<uv>xx</uv>" +
                "<hv>xx</hv>" +
                "</root>";
        LAPIAsyncTask.getInstance().doPost(HttpUrl.baseUrl_update, updateCGI, new LAPIAsyncTaskCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Only an answer whose uf tag reads true, in any case, counts as an update;
                    // its ev, url, size and date tags then fill the bean, and a size that is not
                    // an integer throws.
                    if (tag(result, "uf").equalsIgnoreCase("true")) {
                        bean.setNewVersion(tag(result, "ev"));
                        bean.setNewVersionURL(tag(result, "url"));
                        bean.setNewVersionSize(Integer.parseInt(tag(result, "size")));
                        bean.setNewVersionDate(tag(result, "date"));
                        bean.setHasNewVersion(true);
                    } else {
                        bean.setHasNewVersion(false);
                    }
                    bean.setClickUpgrade(false);
                } catch (Exception e) {
                    KLog.e(true, "parse update answer error");
                }
                done.run();
            }

            @Override
            public void onFailure(int errorCode) {
                KLog.e(true, "lapi fail " + errorCode);
                done.run();
            }
        });
    }

    /**
     * Returns the text between the first <name> and the first </name>: tag("<uf>true</uf>", "uf")
     * starts at 0+2+2=4 and ends at 8, giving "true"; without the closing tag indexOf gives -1 and
     * substring throws.
     */
    private static String tag(String xml, String name) {
        return xml.substring(xml.indexOf("<" + name + ">") + name.length() + 2, xml.indexOf("</" + name + ">"));
    }
}
