/*
 * Shows the cloud firmware upgrade state of one device or one channel and drives the upgrade. main
 * reads the intent, picks the device or channel bean and its CloudUpgradeInfoBean, and initViews
 * draws the version rows. onResume then starts a self-repeating Handler poll: every 4 s for
 * devices whose getByDVRType() is 0, every 2 s otherwise; onPause and onDestroy stop it. The start
 * button asks for confirmation and sends the upgrade request for a channel, an IPC-type device or
 * an NVR-type device. Each path writes status codes and progress into the shared
 * CloudUpgradeInfoBean, and notifyDataSetChanged or notifyIPCDataSetChanged maps those codes to
 * the progress bar, its text and the button.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.phone.mobileez4view.R;
import com.elladex.base.async_http.LAPIAsyncTask;
import com.elladex.base.async_http.LAPIAsyncTaskCallBack;
import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.http.HttpUrl;
import com.elladex.base.lapi_bean.ChannelVersionInfo;
import com.elladex.base.lapi_bean.IPCUpdateStatus;
import com.elladex.base.lapi_bean.LAPIResponse;
import com.elladex.base.lapi_bean.UpgradeStatus;
import com.elladex.base.lapi_bean.UpgradeStatusList;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.utils.AbScreenUtil;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.NetUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.model.db.bean.CloudUpgradeInfoBean;
import com.elladex.ezviewer.model.db.bean.LoginInfoBean;
import com.elladex.ezviewer.presenter.CloudUpgradeManager;
import com.elladex.ezviewer.utils.ErrorCodeUtils;
import com.elladex.ezviewer.view.MyProgress;
import com.elyt.airplayer.bean.ChannelInfoBean;
import com.elyt.airplayer.bean.DeviceInfoBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.uniview.a.a.c;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.List;

@EActivity(R.layout.act_cloud_upgrade_detail)
public class CloudUpgradeDetailAct extends FragActBase {
    @ViewById(R.id.textView_currentVersion)
    TextView textView_currentVersion;
    @ViewById(R.id.textView_lastVersion)
    TextView textView_lastVersion;
    @ViewById(R.id.textView_updateDetail)
    TextView textView_updateDetail;
    @ViewById(R.id.dividing_line)
    TextView dividing_line;
    @ViewById(R.id.button_start_update)
    Button button_start_update;
    @ViewById(R.id.progressBar_process)
    MyProgress progressBar_process;
    @ViewById(R.id.textView_deviceName)
    TextView textView_deviceName;
    @ViewById(R.id.textView_alreadyLastVersion)
    TextView textView_alreadyLastVersion;
    @ViewById(R.id.relativeLayout_updateDetail)
    RelativeLayout relativeLayout_updateDetail;
    @ViewById(R.id.linearLayout_newVersion)
    LinearLayout linearLayout_newVersion;
    @ViewById(R.id.relativeLayout_currentVersion)
    RelativeLayout relativeLayout_currentVersion;
    private ChannelInfoBean mChannelInfoBean;
    /**
     * True when the screen shows a whole device, false for a single channel. main overwrites it
     * from the "isNeedNVR" extra, which also defaults to true.
     */
    private boolean isDeviceInfoBean = true;
    /**
     * The upgrade state that every handler reads and writes: status code, progress, current and
     * new version. In device mode it is the same object as mDeviceInfoBean.cloudUpgradeInfoBean,
     * so writes through either name reach the redraw methods.
     */
    private CloudUpgradeInfoBean mCloudUpgradeInfoBean;
    /**
     * Set in both modes from c.a().d(...) with the device id. Its getByDVRType() picks the IPC or
     * NVR polling and upgrade path, and its login info supplies the host for channel queries.
     */
    private DeviceInfoBean mDeviceInfoBean;

    @AfterViews
    void main() {
        AbScreenUtil.setPortrait(this);
        Intent intent = getIntent();

        // The same "CloudUpgradeInfoBean" extra carries a DeviceInfoBean when this flag is true
        // and a ChannelInfoBean when it is false, so the flag must match what the caller put in.
        isDeviceInfoBean = intent.getBooleanExtra("isNeedNVR", true);
        if (isDeviceInfoBean) {
            DeviceInfoBean deviceInfoBean = (DeviceInfoBean) intent.getSerializableExtra("CloudUpgradeInfoBean");
            // mDeviceInfoBean is the result of c.a().d with the id of the passed bean, not the
            // passed bean itself, and the upgrade info is then read from that result.
            mDeviceInfoBean = c.a().d(deviceInfoBean.getDeviceId());
            mCloudUpgradeInfoBean = mDeviceInfoBean.cloudUpgradeInfoBean;
        } else {
            mChannelInfoBean = (ChannelInfoBean) intent.getSerializableExtra("CloudUpgradeInfoBean");
            // In channel mode the upgrade info stays on the passed channel bean; the device is
            // fetched afterwards for its type, login info and id.
            mCloudUpgradeInfoBean = mChannelInfoBean.cloudUpgradeInfoBean;
            mDeviceInfoBean = c.a().d(mChannelInfoBean.getDeviceId());
        }
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Draws the stored state at once, then starts polling. The first poll runs after one full
        // interval, and each runnable re-posts itself, so the chain continues until onPause
        // removes it.
        if (mDeviceInfoBean.getByDVRType() == 0) {
            notifyIPCDataSetChanged();
            mHandler.postDelayed(mRunnableUpdateProgressIPC, 4000);
        } else {
            notifyDataSetChanged();
            mHandler.postDelayed(mRunnableUpdateProgressNVR, 2000);
        }
    }

    @Override
    protected void onDestroy() {
        // Repeats the removal done in onPause so the Handler keeps no pending poll after
        // destruction.
        super.onDestroy();
        if (mRunnableUpdateProgressIPC != null) {
            mHandler.removeCallbacks(mRunnableUpdateProgressIPC);
        }
        if (mRunnableUpdateProgressNVR != null) {
            mHandler.removeCallbacks(mRunnableUpdateProgressNVR);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing both runnables breaks the self-repeating chain, and onResume posts a new one,
        // so each resume starts a fresh chain instead of adding to an old one.
        if (mRunnableUpdateProgressIPC != null) {
            mHandler.removeCallbacks(mRunnableUpdateProgressIPC);
        }
        if (mRunnableUpdateProgressNVR != null) {
            mHandler.removeCallbacks(mRunnableUpdateProgressNVR);
        }
    }

    @Override
    public void setSubClassContext() {

    }

    @Override
    public void iniTheme() {

    }

    void initViews() {
        // Starts from a clean state: the progress bar and the "already latest" text are hidden on
        // every call, even when mCloudUpgradeInfoBean is null, and the branches below show what
        // applies.
        progressBar_process.setVisibility(View.GONE);
        textView_alreadyLastVersion.setVisibility(View.GONE);
        if (mCloudUpgradeInfoBean != null) {
            if (isDeviceInfoBean) {
                // Device mode shows the device name; channel mode shows the channel name from its
                // detail bean.
                textView_deviceName.setText(mDeviceInfoBean.getN2());
            } else {
                textView_deviceName.setText(mChannelInfoBean.getVideoChlDetailInfoBean().getSzChlName());
            }
            // With a pending new version the button is shown and the update-detail block hidden.
            // The new-version row is made visible only for a non-empty version string; otherwise
            // its visibility is left as it was.
            if (mCloudUpgradeInfoBean.isHasNewVersion()) {
                button_start_update.setVisibility(View.VISIBLE);
                if (mCloudUpgradeInfoBean.getNewVersion() != null && !mCloudUpgradeInfoBean.getNewVersion().equalsIgnoreCase("")) {
                    linearLayout_newVersion.setVisibility(View.VISIBLE);
                    textView_lastVersion.setText(mCloudUpgradeInfoBean.getNewVersion());
                }
                relativeLayout_updateDetail.setVisibility(View.GONE);
                dividing_line.setVisibility(View.GONE);
            } else {
                // No new version: the button and new-version row are hidden and the "already
                // latest" text shown, which is the screen left after nvrOverTime or a finished
                // channel query.
                linearLayout_newVersion.setVisibility(View.GONE);
                button_start_update.setVisibility(View.GONE);
                textView_alreadyLastVersion.setVisibility(View.VISIBLE);
            }
            // The current-version row depends only on a non-empty current version, independent of
            // the new-version branch above.
            if (mCloudUpgradeInfoBean.getCurrentVersion() != null && !mCloudUpgradeInfoBean.getCurrentVersion().equalsIgnoreCase("")) {
                relativeLayout_currentVersion.setVisibility(View.VISIBLE);
                textView_currentVersion.setText(mCloudUpgradeInfoBean.getCurrentVersion());
            } else {
                relativeLayout_currentVersion.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void refreshUI() {

    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode,
                                            Intent data) {
    }

    @Click(R.id.linearLayout_back)
    void clickBack() {
        finish();
    }

    @Override
    public void onEventMainThread(APIMessage message) {

    }

    @Click(R.id.button_start_update)
    void clickStartUpdate() {
        // 判断网络环境
        if (!NetUtil.isConnect(this)) {
            // Without a network the method stops here and no confirmation dialog appears.
            ToastUtil.longShow(this, R.string.network_disconnect);
            return;
        }
        // A fresh lookup through c.a().d. If the result reports a login status other than 1 a
        // toast is shown, and the flow still goes on to the confirmation dialog.
        DeviceInfoBean deviceInfoBean = c.a().d(mDeviceInfoBean.getDeviceId());
        if (deviceInfoBean != null && deviceInfoBean.getmLoginStatus() != 1) {
            ToastUtil.longShow(this, R.string.play_back_not_found_device);
        }
        DialogUtil.showAskDialogNew(this, getString(R.string.cloud_upgrade_prepare),
                getString(R.string.cloud_upgrade_prepare_tip), getString(R.string.sure),
                getString(R.string.confirm_delete_no), new DialogUtil.OnClickDialogBtnListenner() {
                    @Override
                    public void onClickDialogBtn(int buttonIndex) {
                        // Only button index 1 starts an upgrade; any other index falls to default
                        // and does nothing.
                        switch (buttonIndex) {
                            case 1:
                                // The wait dialog is given a 5000 ms limit and the timeout message
                                // id. ipcUpgradeCallBack and both status callbacks call
                                // DialogUtil.dismissProgressDialog when a reply arrives.
                                DialogUtil.showProgressDialogAutoDismiss(
                                        CloudUpgradeDetailAct.this,
                                        null,
                                        getString(R.string.dialog_message_please_waiting),
                                        R.string.NETDEV_E_UPDATE_FAIL_TIMEOUT, 5000, new Handler());
                                // Marks the upgrade as user-started before branching;
                                // queryChannelNewVersionInfo clears the flag again.
                                mCloudUpgradeInfoBean.setClickUpgrade(true);
                                if (!isDeviceInfoBean) {
                                    updateChannelVersion();
                                } else {
                                    if (mDeviceInfoBean.getByDVRType() == 0) {
                                        updateIPCVersion();
                                    } else {
                                        KLog.i(true, "NVR UPGRADE");
                                        // For NVR-type devices the screen switches to state 4, the
                                        // updating text, before the worker thread starts, so the
                                        // user sees it at once.
                                        mDeviceInfoBean.cloudUpgradeInfoBean.setUpdateStatus(4);
                                        mDeviceInfoBean.cloudUpgradeInfoBean.setChecked(false);
                                        mDeviceInfoBean.cloudUpgradeInfoBean.setClickUpgrade(true);
                                        notifyDataSetChanged();
                                        Thread thread = new Thread() {
                                            @Override
                                            public void run() {
                                                // A true result from c.a().e is taken as success and
                                                // goes straight to nvrOverTime. A false result reads
                                                // c.a().i() as an error code, shows its text and
                                                // resets the state to 0.
                                                if (c.a().e(mDeviceInfoBean)) {
                                                    KLog.i(true, "NVR updating");
                                                    nvrOverTime();
                                                } else {
                                                    KLog.i(true, "NVR update fail");
                                                    int errorCode = c.a().i();
                                                    String info = ErrorCodeUtils.getStringByErrorCode(CloudUpgradeDetailAct.this, errorCode, true);
                                                    KLog.i(true, "NVR update errorCode:" + info);
                                                    toastInUiThread(CloudUpgradeDetailAct.this, info);
                                                    mDeviceInfoBean.cloudUpgradeInfoBean.setChecked(false);
                                                    // State 0 sends notifyDataSetChanged to initViews,
                                                    // which restores the version rows and, while a new
                                                    // version is flagged, the start button.
                                                    mDeviceInfoBean.cloudUpgradeInfoBean.setUpdateStatus(0);
                                                    notifyDataSetChanged();
                                                }
                                            }
                                        };
                                        thread.start();
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }, false);
    }

    void toastInUiThread(Context context, String info) {
        ToastUtil.longShow(context, info);
    }

    void nvrOverTime() {
        // Treats the NVR upgrade as finished: the new version becomes the current one and the
        // new-version flag is dropped. For example, current 1.0 and new 1.1 leave 1.1 in the
        // current-version row, and state 0 makes initViews show the "already latest" text.
        KLog.i(true);
        if (mDeviceInfoBean != null) {
            mDeviceInfoBean.cloudUpgradeInfoBean.setHasNewVersion(false);
            mDeviceInfoBean.cloudUpgradeInfoBean.setCurrentVersion(mDeviceInfoBean.cloudUpgradeInfoBean
                    .getNewVersion());
            mDeviceInfoBean.cloudUpgradeInfoBean.setChecked(false);
            mDeviceInfoBean.cloudUpgradeInfoBean.setUpdateStatus(0);
            notifyDataSetChanged();
        }

    }

    /**
     * Bound to the looper of the thread that constructs the activity, the main thread, so both
     * poll runnables run there.
     */
    private Handler mHandler = new Handler();

    // Polls the NVR upgrade status every 2 seconds
    private Runnable mRunnableUpdateProgressNVR = new Runnable() {

        @Override
        public void run() {
            // Each run sends one status query through CloudUpgradeManager and schedules the next
            // run; the reply arrives in channelUpgradeStatusCallBack.
            queueUpdateStatusNVR();
            mHandler.postDelayed(this, 2000);
        }
    };

    void queueUpdateStatusNVR() {
        CloudUpgradeManager.getInstance().queueUpgradeStatus(mDeviceInfoBean, channelUpgradeStatusCallBack);
    }

    // Polls the IPC upgrade status every 4 seconds
    private Runnable mRunnableUpdateProgressIPC = new Runnable() {

        @Override
        public void run() {
            // Same chain as the NVR poller, but the reply goes to ipcUpgradeStatusCallBack and
            // runs are 4000 ms apart.
            queueUpdateStatusIPC();
            mHandler.postDelayed(this, 4000);
        }
    };

    void queueUpdateStatusIPC() {
        CloudUpgradeManager.getInstance().queueUpgradeStatus(mDeviceInfoBean, ipcUpgradeStatusCallBack);
    }

    /**
     * Thin wrapper that sets visibility directly; it does not switch threads itself.
     */
    void setVisibility(final View view, final int visibility) {
        view.setVisibility(visibility);
    }

    void ToastInUIThread(Context context, String msg) {
        ToastUtil.longShow(context, msg);
    }
    /**
     * Reply to the channel upgrade request. Code 0 shows the bar, hides the button and sets state
     * 1, which notifyDataSetChanged draws as searching. It does not call a redraw itself, so the
     * text appears with the next poll. Any other code changes nothing, and a malformed reply is
     * only logged.
     */
    public LAPIAsyncTaskCallBack channelUpgradeCallBack = new LAPIAsyncTaskCallBack() {

        @Override
        public void onSuccess(String result) {
            try {
                Gson gson = new Gson();
                LAPIResponse baseResponse = gson.fromJson(result, LAPIResponse.class);
                if (baseResponse.getResponse().getStatusCode() == 0) {
                    setVisibility(progressBar_process, View.VISIBLE);
                    setVisibility(button_start_update, View.GONE);
                    mCloudUpgradeInfoBean.setUpdateStatus(1);
                }
            } catch (Exception e) {
                KLog.e(true, "parse json error");
            }
        }

        @Override
        public void onFailure(int errorCode) {
            KLog.e(true, "lapi fail " + errorCode);
        }
    };

    void notifyDataSetChanged() {
        // Status table for NVR devices and channels. States 2 and 3 show the stored percent, and
        // the other drawn states fill the bar and show a text. The button returns in states 5, 7,
        // 9, 10 and 11 so the user can start again. State 0 or any unknown value falls back to
        // initViews.
        switch (mCloudUpgradeInfoBean.getUpdateStatus()) {
            case 0:
                initViews();// 显示版本信息
                break;
            case 1:
                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.GONE);
                // State 1 first resets the bar to 0 with empty text, then updateText fills it and
                // writes the searching text.
                updateProgressText(0, "");
                updateText(getString(R.string.UPDATE_STATUS_SEARCHING));
                break;
            case 2:
                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.GONE);
                updateProgressText(mCloudUpgradeInfoBean.getProgress(), getString(R.string.UPDATE_STATUS_DOWNLOADING));
                break;
            case 3:
                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.GONE);
                updateProgressText(mCloudUpgradeInfoBean.getProgress(),
                        getString(R.string.UPDATE_STATUS_TRANSPORTING));
                break;
            case 4:
                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.GONE);
                updateText(getString(R.string.UPDATE_STATUS_UPDATING));
                break;
            case 5:
                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.VISIBLE);
                updateText(getString(R.string.UPDATE_STATUS_UPDATE_ERROR));
                break;
            case 6:
                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.GONE);
                updateText(getString(R.string.UPDATE_STATUS_ALREADY_LAST_VERSION));
                break;
            case 7:
                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.VISIBLE);
                updateText(getString(R.string.UPDATE_STATUS_HAVE_NEW_VERSION));
                break;
            case 8:
                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.GONE);
                updateText(getString(R.string.UPDATE_STATUS_UPDATE_COMPLETE));
                break;
            case 9:
                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.VISIBLE);
                updateText(getString(R.string.UPDATE_STATUS_UPDATING));
                break;
            case 10:
                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.VISIBLE);
                updateText(getString(R.string.UPDATE_STATUS_VERSION_NOT_MATCH));
                break;
            case 11:
                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.VISIBLE);
                updateText(getString(R.string.UPDATE_STATUS_ONE_TIME_MULTIPLE_PROCESS_ERROR));
                break;
            default:
                initViews();
                break;
        }
    }

    private LAPIAsyncTaskCallBack channelUpgradeStatusCallBack = new LAPIAsyncTaskCallBack() {

        @Override
        public void onSuccess(String result) {
            try {
                DialogUtil.dismissProgressDialog();
                Gson gson = new Gson();
                // getData returns a plain Object, so it is serialised back to JSON and parsed
                // again as UpgradeStatusList to get typed entries.
                LAPIResponse baseResponse = gson.fromJson(result, LAPIResponse.class);
                Object data = baseResponse.getResponse().getData();
                result = gson.toJson(data);
                UpgradeStatusList upgradeStatusList = gson.fromJson(result,
                        new TypeToken<UpgradeStatusList>() {
                        }.getType());
                List<UpgradeStatus> mUpgradeStatus = upgradeStatusList.getUpgradeStatus();
                for (int i = 0; i < mUpgradeStatus.size(); i++) {
                    UpgradeStatus upgradeStatus = mUpgradeStatus.get(i);
                    // In device mode mChannelInfoBean is null, so the handler returns at the first
                    // entry without redrawing. An empty list skips the loop and still redraws.
                    if (mChannelInfoBean == null) {
                        return;
                    }
                    // Only the entry whose ID equals the channel's dwChlIndex is applied; its
                    // percent and status are copied as received.
                    if (upgradeStatus.getID() == mChannelInfoBean.getVideoChlDetailInfoBean().dwChlIndex) {
                        int status = upgradeStatus.getStatus();
                        int oldStatus = mCloudUpgradeInfoBean.getUpdateStatus();
                        mCloudUpgradeInfoBean.setProgress(upgradeStatus.getPercent());
                        mCloudUpgradeInfoBean.setUpdateStatus(upgradeStatus.getStatus());
                        // A change into 0 from any other state is taken as the end of the upgrade
                        // and triggers a fresh version query. Old 2 and new 0 query once, and
                        // later polls that stay at 0 do not, because old and new then match.
                        if (status == 0 && oldStatus != status) {
                            queryChannelCurrentVersionInfo();
                        }
                    }
                }
                notifyDataSetChanged();
            } catch (Exception e) {
                KLog.e(true, "parse json error");
            }
        }

        @Override
        public void onFailure(int errorCode) {
            KLog.e(true, "lapi fail " + errorCode);
        }
    };

    void updateChannelVersion() {
        // Sends the channel's dwChlIndex together with the device; the reply goes to
        // channelUpgradeCallBack.
        CloudUpgradeManager.getInstance().updateChannelVersion(mDeviceInfoBean, mChannelInfoBean.getVideoChlDetailInfoBean().dwChlIndex, channelUpgradeCallBack);
    }

    /**
     * Reply to the IPC upgrade request. Code 0 sets state 4 on the device's upgrade info and
     * redraws. Any other code hides the bar and shows the error text with the code appended, for
     * example the text followed by "(5)" for code 5. The code is logged in both cases.
     */
    private LAPIAsyncTaskCallBack ipcUpgradeCallBack = new LAPIAsyncTaskCallBack() {

        @Override
        public void onSuccess(String result) {
            try {
                DialogUtil.dismissProgressDialog();
                Gson gson = new Gson();
                LAPIResponse baseResponse = gson.fromJson(result, LAPIResponse.class);
                if (baseResponse.getResponse().getStatusCode() == 0) {
                    // State 4 in notifyIPCDataSetChanged shows the init text while a new version
                    // is still flagged.
                    mDeviceInfoBean.cloudUpgradeInfoBean.setUpdateStatus(4);
                    notifyIPCDataSetChanged();
                } else {
                    setVisibility(progressBar_process, View.GONE);
                    String desc = getString(R.string.UPDATE_STATUS_UPDATE_ERROR) + "("
                            + baseResponse.getResponse().getStatusCode() + ")";
                    ToastInUIThread(CloudUpgradeDetailAct.this, desc);
                    KLog.e(true, "update error");
                }
                KLog.i(true, "ipcUpdate StatusCode:" + baseResponse.getResponse().getStatusCode());
            } catch (Exception e) {
                KLog.e(true, "parse json error");
            }
        }

        @Override
        public void onFailure(int errorCode) {
            KLog.e(true, "lapi fail " + errorCode);
        }
    };

    private LAPIAsyncTaskCallBack ipcUpgradeStatusCallBack = new LAPIAsyncTaskCallBack() {

        @Override
        public void onSuccess(String result) {
            try {
                // Dismisses the wait dialog from clickStartUpdate on every reply, including
                // replies that fail to parse after this line.
                DialogUtil.dismissProgressDialog();
                Gson gson = new Gson();
                LAPIResponse baseResponse = gson.fromJson(result, LAPIResponse.class);
                if (baseResponse.getResponse().getStatusCode() == 0) {
                    Object data = baseResponse.getResponse().getData();
                    result = gson.toJson(data);
                    int status;
                    // The data arrives either as an object with an UpdateStatus field or as a bare
                    // number, and this string check picks the parse.
                    if (result != null && result.contains("UpdateStatus")) {
                        IPCUpdateStatus mUpgradeStatus = gson.fromJson(result,
                                new TypeToken<IPCUpdateStatus>() {
                                }.getType());
                        status = mUpgradeStatus.getUpdateStatus();
                    } else {
                        // When the data is a bare number, Gson serializes it as a double, so 1042
                        // comes back as "1042.0" and has to be parsed as a double and cast back to
                        // int. If the data is absent, toJson yields "null", Double.parseDouble throws,
                        // and the catch below logs a parse error.
                        status = (int) Double.parseDouble(result);
                    }
                    // A move into 4 from any other state counts as completion. Unless the old
                    // state is -1, the new version becomes current, progress is set to 100 and
                    // initViews redraws. With old state -1 nothing is written or drawn, so -1
                    // stays until a non-4 status arrives. Once the state is 4, further 4 replies
                    // take the else branch and only redraw.
                    if (status == 4
                            && mCloudUpgradeInfoBean.getUpdateStatus() != 4) {
                        KLog.w(true, "upgrade old state:" + mCloudUpgradeInfoBean.getUpdateStatus()
                                + " new state:" + status);
                        if (mCloudUpgradeInfoBean.getUpdateStatus() != -1) {
                            mDeviceInfoBean.cloudUpgradeInfoBean.setHasNewVersion(false);
                            mDeviceInfoBean.cloudUpgradeInfoBean
                                    .setCurrentVersion(mDeviceInfoBean.cloudUpgradeInfoBean
                                            .getNewVersion());
                            mDeviceInfoBean.cloudUpgradeInfoBean.setProgress(100);
                            mDeviceInfoBean.cloudUpgradeInfoBean.setUpdateStatus(4);
                            initViews();
                        }
                    } else {
                        // Values from 1000 upwards carry the transfer progress
                        if (status >= 1000) {
                            // 1042 gives progress 42 and state 1, which notifyIPCDataSetChanged
                            // draws as transferring at 42 percent.
                            mCloudUpgradeInfoBean.setProgress(status - 1000);
                            mCloudUpgradeInfoBean.setUpdateStatus(1);
                        } else {
                            // Below 1000 the value is the state itself, with the bar filled: 5
                            // becomes state 5, showing the update-error text with the button back.
                            mCloudUpgradeInfoBean.setProgress(100);
                            mCloudUpgradeInfoBean.setUpdateStatus(status);
                        }
                        notifyIPCDataSetChanged();
                    }
                    KLog.i(true, "status:" + status);
                } else {
                    // A non-zero status code leaves the stored state and the view unchanged until
                    // the next poll.
                    KLog.e(true, "get status error " + baseResponse.getResponse().getStatusCode());
                }
            } catch (Exception e) {
                KLog.e(true, "parse json error");
            }
        }

        @Override
        public void onFailure(int errorCode) {
            KLog.e(true, "lapi fail:" + errorCode);
        }
    };

    void updateIPCVersion() {
        // The reply goes to ipcUpgradeCallBack; progress after that comes from the polls handled
        // by ipcUpgradeStatusCallBack.
        CloudUpgradeManager.getInstance().updateIPCVersion(mDeviceInfoBean, ipcUpgradeCallBack);
    }

    private void queryChannelCurrentVersionInfo() {
        // Reads firmware version, model and serial number straight from the device over HTTP,
        // using the device's login IP and port. Channel index 2, for example, gives a path ending
        // in /Channels/2/System/DeviceInfo.
        LoginInfoBean loginInfoBean = mDeviceInfoBean.getLoginInfoBean();
        String httpUrl = "http://" + loginInfoBean.getIp() + ":" + loginInfoBean.getPort() + "/LAPI/V1.0/Channels/"
                + mChannelInfoBean.getVideoChlDetailInfoBean().dwChlIndex + "/System/DeviceInfo";
        LAPIAsyncTask.getInstance().doGet(httpUrl,
                loginInfoBean.getLogInfo(), new LAPIAsyncTaskCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            Gson gson = new Gson();
                            LAPIResponse baseResponse = gson.fromJson(result,
                                    LAPIResponse.class);
                            Object data = baseResponse.getResponse().getData();
                            result = gson.toJson(data);
                            ChannelVersionInfo channelVersionInfo = gson.fromJson(result,
                                    new TypeToken<ChannelVersionInfo>() {
                                    }.getType());
                            // The version, model and serial must be stored before
                            // queryChannelNewVersionInfo runs, since it builds its request from
                            // them.
                            mCloudUpgradeInfoBean.setCurrentVersion(channelVersionInfo
                                    .getSzFirmwareVersion());
                            mCloudUpgradeInfoBean.setDeviceModel(channelVersionInfo
                                    .getSzDevModel());
                            mCloudUpgradeInfoBean.setChannelSN(channelVersionInfo
                                    .getSerialNumber());
                            // The old new-version data is cleared, so initViews shows only the
                            // fresh current version and the "already latest" text until the server
                            // answers.
                            mCloudUpgradeInfoBean.setNewVersion(null);
                            mCloudUpgradeInfoBean.setNewVersionURL(null);
                            mCloudUpgradeInfoBean.setNewVersionSize(0);
                            mCloudUpgradeInfoBean.setNewVersionDate(null);
                            mCloudUpgradeInfoBean.setHasNewVersion(false);
                            initViews(); // 显示当前版本信息
                            // Chained only on success; a failed reply or a parse error leaves the
                            // new-version fields cleared.
                            queryChannelNewVersionInfo();

                        } catch (Exception e) {
                            KLog.e(true, "parse json error");
                        }
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        KLog.e(true, "lapi fail " + errorCode);
                    }
                });
    }

    private void queryChannelNewVersionInfo() {
        // XML body for the update server, built from the fields stored by
        // queryChannelCurrentVersionInfo. A null field is written as the text "null" by string
        // concatenation.
        String updateCGI = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                "<root>" +
                "<t>Update</t>" +
                "<sn>" + mCloudUpgradeInfoBean.getChannelSN() + "</sn>" +
                "<ev>" + mCloudUpgradeInfoBean.getCurrentVersion() + "</ev>" +
                "<dt>" + mCloudUpgradeInfoBean.getDeviceModel() + "</dt>" +
                "<uv>xx</uv>" +
                "<hv>xx</hv>" +
                "</root>";

        LAPIAsyncTask.getInstance().doPost(HttpUrl.baseUrl_update,
                updateCGI, new LAPIAsyncTaskCallBack() {

                    @Override
                    public void onSuccess(String result) {
                        // Each value is cut out between a tag pair, starting after the opening
                        // tag's length. "<uf>" is 4 characters, so "<uf>true</uf>" yields "true".
                        String isUpdate = result.substring(result.indexOf("<uf>") + 4, result.indexOf("</uf>"));
                        if (isUpdate.equalsIgnoreCase("true")) {
                            // 有新版本
                            String versionCode = result.substring(result.indexOf("<ev>") + 4, result.indexOf("</ev>"));
                            String date = result.substring(result.indexOf("<date>") + 6, result.indexOf("</date>"));
                            String url = result.substring(result.indexOf("<url>") + 5, result.indexOf("</url>"));
                            int size = Integer.parseInt(result.substring(result.indexOf("<size>") + 6, result.indexOf("</size>")));
                            mCloudUpgradeInfoBean.setNewVersion(versionCode);
                            mCloudUpgradeInfoBean.setNewVersionURL(url);
                            mCloudUpgradeInfoBean.setNewVersionSize(size);
                            mCloudUpgradeInfoBean.setNewVersionDate(date);
                            mCloudUpgradeInfoBean.setHasNewVersion(true);
                        } else {
                            mCloudUpgradeInfoBean.setHasNewVersion(false);
                        }
                        // Both outcomes clear the user-started flag and redraw, so the screen
                        // shows either the new version with the button or the "already latest"
                        // text.
                        mCloudUpgradeInfoBean.setClickUpgrade(false);
                        initViews();
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        KLog.e(true, "lapi fail " + errorCode);
                    }
                });
    }

    void updateProgressText(int progress, String text) {
        // Passes the value and label to MyProgress together; used for states that show a real
        // percent.
        progressBar_process.setProgress(progress, text);
    }

    void updateText(String text) {
        // Fills the bar to 100 and shows only a text; used for states without a percent.
        progressBar_process.setProgress(100);
        progressBar_process.setText(text);
    }

    void notifyIPCDataSetChanged() {
        // Status table for IPC-type devices, different from notifyDataSetChanged. Here 0 means the
        // transfer is complete, 1 carries the transfer percent, and 5 through 14 are errors that
        // bring the button back. State 4 depends on the new-version flag: after completion the
        // flag is false and the bar and button are hidden, while a pending version shows the init
        // text. -1 or any unlisted value falls back to initViews.
        switch (mCloudUpgradeInfoBean.getUpdateStatus()) {
            case 0:
                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.GONE);
                updateProgressText(0, "");
                updateText(getString(R.string.IPC_UPDATE_STATUS_TRANSPORT_COMPLETE));
                break;
            case 1:
                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.GONE);
                updateProgressText(mCloudUpgradeInfoBean.getProgress(),
                        getString(R.string.UPDATE_STATUS_TRANSPORTING));
                break;
            case 2:
                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.GONE);
                updateProgressText(0, "");
                updateText(getString(R.string.IPC_UPDATE_STATUS_BURN));
                break;
            case 3:
                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.GONE);
                updateProgressText(0, "");
                updateText(getString(R.string.UPDATE_STATUS_UPDATING));
                break;
            case 5:
                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.VISIBLE);
                updateProgressText(0, "");
                updateText(getString(R.string.UPDATE_STATUS_UPDATE_ERROR));
                break;
            case 6:
                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.VISIBLE);
                updateProgressText(0, "");
                updateText(getString(R.string.IPC_UPDATE_STATUS_MEMORY_NOT_ENOUGH));
                break;
            case 7:
                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.VISIBLE);
                updateProgressText(0, "");
                updateText(getString(R.string.IPC_UPDATE_STATUS_OPEN_FILE_ERROR));
                break;
            case 8:
                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.VISIBLE);
                updateProgressText(0, "");
                updateText(getString(R.string.IPC_UPDATE_STATUS_FILE_TYPE_NOT_MATCH));
                break;
            case 9:
                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.VISIBLE);
                updateProgressText(0, "");
                updateText(getString(R.string.UPDATE_STATUS_VERSION_NOT_MATCH));
                break;
            case 10:
                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.VISIBLE);
                updateProgressText(0, "");
                updateText(getString(R.string.IPC_UPDATE_STATUS_FLASH_ERROR));
                break;
            case 11:
                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.VISIBLE);
                updateProgressText(0, "");
                updateText(getString(R.string.UPDATE_STATUS_ONE_TIME_MULTIPLE_PROCESS_ERROR));
                break;
            case 12:
                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.VISIBLE);
                updateProgressText(0, "");
                updateText(getString(R.string.IPC_UPDATE_STATUS_CRC_FAIL));
                break;
            case 13:
                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.VISIBLE);
                updateProgressText(0, "");
                updateText(getString(R.string.IPC_UPDATE_STATUS_INIT_FAIL));
                break;
            case 14:
                progressBar_process.setVisibility(View.VISIBLE);
                button_start_update.setVisibility(View.VISIBLE);
                updateProgressText(0, "");
                updateText(getString(R.string.IPC_UPDATE_STATUS_MD5_FAIL));
                break;
            case 4:
                if (mCloudUpgradeInfoBean.isHasNewVersion()) {
                    progressBar_process.setVisibility(View.VISIBLE);
                    button_start_update.setVisibility(View.GONE);
                    updateProgressText(0, "");
                    updateText(getString(R.string.UPDATE_STATUS_INIT));
                } else {
                    progressBar_process.setVisibility(View.GONE);
                    button_start_update.setVisibility(View.GONE);
                }
                break;
            default:
                initViews();// 显示版本信息
                break;
        }
    }
}
