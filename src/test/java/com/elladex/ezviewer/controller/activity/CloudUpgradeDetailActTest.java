/*
 * Robolectric tests of the cloud upgrade detail screen for a whole device or one recorder channel,
 * run against the stub server and the device and channel beans the SDK holds. Tests either open a
 * device after CloudUpgradeManager.checkVersion has filled its bean, or open a channel and let the
 * screen read versions itself, then start an upgrade and follow the text the progress bar draws as
 * the polls advance. Others set statuses on the bean directly, or feed answers into the screen's
 * private poll callback, to check each status's text and when the start button returns for a
 * retry.
 */
package com.elladex.ezviewer.controller.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.app.phone.mobileez4view.R;
import com.elladex.base.async_http.LAPIAsyncTaskCallBack;
import com.elladex.ezviewer.TestUtil;
import com.elladex.ezviewer.model.db.bean.CloudUpgradeInfoBean;
import com.elladex.ezviewer.presenter.CloudUpgradeManager;
import com.elladex.ezviewer.utils.ErrorCodeUtils;
import com.elladex.ezviewer.view.MyProgress;
import com.elladex.stubserver.StubServer;
import com.elyt.airplayer.bean.ChannelInfoBean;
import com.elyt.airplayer.bean.DeviceInfoBean;
import com.uniview.a.a.c;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.app.phone.mobileez4view.R.string.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CloudUpgradeDetailActTest {

    @Before
    public void setUp() throws Exception {
        StubServer.restart();
        // The SDK stand-in keeps its beans between tests; the server starts afresh.
        for (DeviceInfoBean device : c.a().getDeviceList()) {
            device.cloudUpgradeInfoBean = new CloudUpgradeInfoBean();
            for (ChannelInfoBean channel : c.a().getChannelList(device.getDeviceId())) {
                channel.cloudUpgradeInfoBean = new CloudUpgradeInfoBean();
            }
        }
    }

    /**
     * The bean travels as the CloudUpgradeInfoBean extra, a DeviceInfoBean with isNeedNVR true or
     * a ChannelInfoBean with false; idling the main looper afterwards runs tasks posted during
     * setup.
     */
    private static CloudUpgradeDetailAct_ open(Serializable bean, boolean isNeedNVR) {
        Intent intent = CloudUpgradeDetailAct_.intent(RuntimeEnvironment.getApplication())
                .extra("CloudUpgradeInfoBean", bean).extra("isNeedNVR", isNeedNVR).get();
        CloudUpgradeDetailAct_ act = Robolectric.buildActivity(CloudUpgradeDetailAct_.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return act;
    }

    /** As the menu does: the device's versions are checked, then its screen opens. */
    private static CloudUpgradeDetailAct_ openDevice(String deviceId) throws Exception {
        DeviceInfoBean device = c.a().d(deviceId);
        final boolean[] done = {false};
        // The callback only sets the flag; waitFor keeps the main looper running so the posted
        // done can fire.
        CloudUpgradeManager.getInstance().checkVersion(device, () -> done[0] = true);
        TestUtil.waitFor(() -> done[0]);
        return open(device, true);
    }

    /**
     * Start opens a confirmation dialog; the positive button of the newest dialog accepts it.
     */
    private static void confirmStart(CloudUpgradeDetailAct_ act) {
        act.button_start_update.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The text the bar draws over itself. */
    private static String shown(MyProgress bar) {
        final StringBuilder text = new StringBuilder();
        // A canvas whose drawText records its argument, so drawing the 200x20 bar yields the
        // strings MyProgress writes over the bar.
        bar.draw(new Canvas(Bitmap.createBitmap(200, 20, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String s, float x, float y, Paint paint) {
                text.append(s);
            }
        });
        return text.toString();
    }

    /** Lets the polls run until end holds; returns the texts the visible bar showed, in order. */
    private static List<String> run(CloudUpgradeDetailAct_ act, TestUtil.Condition end) throws Exception {
        List<String> seen = new ArrayList<>();
        // Up to 1000 steps of 100 ms of looper clock; the 5 ms sleep lets the background request
        // threads move on between steps.
        for (int i = 0; i < 1000 && !end.holds(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            String text = act.progressBar_process.getVisibility() == View.VISIBLE ? shown(act.progressBar_process) : "";
            // Only a visible, non-empty text that differs from the last recorded one is added, so
            // repeated polls of one state appear once.
            if (!text.isEmpty() && (seen.isEmpty() || !text.equals(seen.get(seen.size() - 1)))) {
                seen.add(text);
            }
            Thread.sleep(5);
        }
        assertTrue("upgrade did not end", end.holds());
        return seen;
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void ipcDeviceUpgradesThroughItsStatesToTheLatestVersion() throws Exception {
        final CloudUpgradeDetailAct_ act = openDevice("ipc1");
        assertEquals("IPC-V1.0.0", text(act.textView_currentVersion));
        assertEquals("IPC-V1.2.0", text(act.textView_lastVersion));
        final CloudUpgradeInfoBean bean = c.a().d("ipc1").cloudUpgradeInfoBean;
        confirmStart(act);
        // Status 4 is the IPC table's INIT, the first state expected after the start.
        TestUtil.waitFor(() -> bean.getUpdateStatus() == 4);
        String transporting = act.getString(UPDATE_STATUS_TRANSPORTING);
        // Expected order: INIT, transport at 0, 50 and 100 percent, burning, updating; the run
        // ends when the bean no longer has a new version.
        assertEquals(Arrays.asList(act.getString(UPDATE_STATUS_INIT), transporting + " 0%",
                transporting + " 50%", transporting + " 100%", act.getString(IPC_UPDATE_STATUS_BURN),
                act.getString(UPDATE_STATUS_UPDATING)), run(act, () -> !bean.isHasNewVersion()));
        // Lets the screen redraw its version views after the last status.
        ShadowLooper.idleMainLooper();
        assertEquals("IPC-V1.2.0", text(act.textView_currentVersion));
        assertEquals(View.VISIBLE, act.textView_alreadyLastVersion.getVisibility());
        assertEquals(View.GONE, act.button_start_update.getVisibility());
    }

    @Test
    public void nvrChannelReadsItsVersionsAndUpgradesBackToStatusZero() throws Exception {
        // The first channel of nvr1 opens with isNeedNVR false and the screen reads the channel's
        // versions itself; the start button appears once it has.
        final CloudUpgradeDetailAct_ act = open(c.a().getChannelList("nvr1").get(0), false);
        TestUtil.waitFor(() -> act.button_start_update.getVisibility() == View.VISIBLE);
        assertEquals("IPC-V1.0.0", text(act.textView_currentVersion));
        assertEquals("IPC-V1.2.0", text(act.textView_lastVersion));
        confirmStart(act);
        TestUtil.waitFor(() -> act.progressBar_process.getVisibility() == View.VISIBLE);
        String downloading = act.getString(UPDATE_STATUS_DOWNLOADING);
        String transporting = act.getString(UPDATE_STATUS_TRANSPORTING);
        // Channels go through download then transport, each with its percentages, before updating;
        // the run ends once the current version shows the new firmware.
        assertEquals(Arrays.asList(downloading + " 0%", downloading + " 50%", downloading + " 100%",
                transporting + " 0%", transporting + " 50%", transporting + " 100%",
                act.getString(UPDATE_STATUS_UPDATING)),
                run(act, () -> "IPC-V1.2.0".equals(text(act.textView_currentVersion))));
        // Gives the screen time to settle after the last poll before its final views are checked.
        TestUtil.idle(300);
        assertEquals(View.VISIBLE, act.textView_alreadyLastVersion.getVisibility());
        assertEquals(View.GONE, act.button_start_update.getVisibility());
        assertEquals(View.GONE, act.progressBar_process.getVisibility());
    }

    @Test
    public void offlineNvrDeviceToastsTheSdkErrorAndShowsTheVersionsAgain() throws Exception {
        final CloudUpgradeDetailAct_ act = openDevice("nvr2");
        assertEquals("NVR-V2.1.0", text(act.textView_lastVersion));
        confirmStart(act);
        // withCode true, so the expected toast is the offline text followed by (102).
        final String error = ErrorCodeUtils.getStringByErrorCode(act, ErrorCodeUtils.NETDEV_E_DEVICE_OFFLINE, true);
        TestUtil.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast())
                && act.progressBar_process.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, act.button_start_update.getVisibility());
        // The failed start leaves the old firmware shown and the start button back for another
        // try.
        assertEquals("NVR-V2.0.0", text(act.textView_currentVersion));
    }

    @Test
    public void withoutNetworkStartOnlyToastsTheDisconnect() throws Exception {
        CloudUpgradeDetailAct_ act = openDevice("ipc1");
        // Dropping the active network must stop the start before any dialog: one disconnect toast
        // and no dialog.
        shadowOf((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        act.button_start_update.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(act.getString(network_disconnect), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backViewFinishes() throws Exception {
        CloudUpgradeDetailAct_ act = openDevice("ipc1");
        act.findViewById(R.id.linearLayout_back).performClick();
        assertTrue(act.isFinishing());
    }

    @Test
    public void repeatBroadcastToastsTheLoginElsewhereAndFinishes() throws Exception {
        CloudUpgradeDetailAct_ act = openDevice("ipc1");
        // A broadcast with action repeat means the account logged in elsewhere: the screen toasts
        // that and closes.
        act.sendBroadcast(new Intent("repeat"));
        ShadowLooper.idleMainLooper();
        assertEquals(act.getString(account_login_elsewhere), ShadowToast.getTextOfLatestToast());
        assertTrue(act.isFinishing());
    }

    @Test
    public void statusTablesSetTheBarTextAndTheRetryButton() throws Exception {
        CloudUpgradeDetailAct_ act = openDevice("ipc1");
        CloudUpgradeInfoBean bean = c.a().d("ipc1").cloudUpgradeInfoBean;
        // Progress 30 shows up as " 30%" on the states that carry a percentage.
        bean.setProgress(30);
        int[] ipc = {IPC_UPDATE_STATUS_TRANSPORT_COMPLETE, UPDATE_STATUS_TRANSPORTING,
                IPC_UPDATE_STATUS_BURN, UPDATE_STATUS_UPDATING, UPDATE_STATUS_INIT,
                UPDATE_STATUS_UPDATE_ERROR, IPC_UPDATE_STATUS_MEMORY_NOT_ENOUGH,
                IPC_UPDATE_STATUS_OPEN_FILE_ERROR, IPC_UPDATE_STATUS_FILE_TYPE_NOT_MATCH,
                UPDATE_STATUS_VERSION_NOT_MATCH, IPC_UPDATE_STATUS_FLASH_ERROR,
                UPDATE_STATUS_ONE_TIME_MULTIPLE_PROCESS_ERROR, IPC_UPDATE_STATUS_CRC_FAIL,
                IPC_UPDATE_STATUS_INIT_FAIL, IPC_UPDATE_STATUS_MD5_FAIL};
        // Index s of ipc is the text expected for IPC status s; only TRANSPORTING (1) shows the
        // percentage, and statuses 5 and above bring the start button back.
        for (int s = 0; s < ipc.length; s++) {
            bean.setUpdateStatus(s);
            act.notifyIPCDataSetChanged();
            ShadowLooper.idleMainLooper();
            assertEquals("ipc " + s, act.getString(ipc[s]) + (s == 1 ? " 30%" : ""), shown(act.progressBar_process));
            assertEquals("ipc " + s, s >= 5, act.button_start_update.getVisibility() == View.VISIBLE);
        }
        // Index s of nvr is the text expected for recorder status s; entry 0 is a placeholder
        // because status 0 hides the bar, checked after the loop.
        int[] nvr = {0, UPDATE_STATUS_SEARCHING, UPDATE_STATUS_DOWNLOADING,
                UPDATE_STATUS_TRANSPORTING, UPDATE_STATUS_UPDATING, UPDATE_STATUS_UPDATE_ERROR,
                UPDATE_STATUS_ALREADY_LAST_VERSION, UPDATE_STATUS_HAVE_NEW_VERSION,
                UPDATE_STATUS_UPDATE_COMPLETE, UPDATE_STATUS_UPDATING,
                UPDATE_STATUS_VERSION_NOT_MATCH, UPDATE_STATUS_ONE_TIME_MULTIPLE_PROCESS_ERROR};
        // Recorder statuses that bring the start button back; downloading (2) and transporting (3)
        // show the percentage.
        List<Integer> retry = Arrays.asList(5, 7, 9, 10, 11);
        for (int s = 1; s < nvr.length; s++) {
            bean.setUpdateStatus(s);
            act.notifyDataSetChanged();
            ShadowLooper.idleMainLooper();
            assertEquals("nvr " + s, act.getString(nvr[s]) + (s == 2 || s == 3 ? " 30%" : ""), shown(act.progressBar_process));
            assertEquals("nvr " + s, retry.contains(s), act.button_start_update.getVisibility() == View.VISIBLE);
        }
        bean.setUpdateStatus(0);
        act.notifyDataSetChanged();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, act.progressBar_process.getVisibility());
        assertEquals(View.VISIBLE, act.button_start_update.getVisibility());
    }

    @Test
    public void channelAtTheNewestFirmwareGetsNoNewVersion() throws Exception {
        // The second channel of nvr1 already runs IPC-D-V3.1.0, for which the service offers
        // nothing newer.
        CloudUpgradeDetailAct_ act = open(c.a().getChannelList("nvr1").get(1), false);
        TestUtil.waitFor(() -> "IPC-D-V3.1.0".equals(text(act.textView_currentVersion)));
        TestUtil.idle(300);
        assertEquals(View.VISIBLE, act.textView_alreadyLastVersion.getVisibility());
        assertEquals(View.GONE, act.button_start_update.getVisibility());
        assertEquals(View.GONE, act.linearLayout_newVersion.getVisibility());
    }

    @Test
    public void ipcStatusNumbersFromAThousandAreTransportProgress() throws Exception {
        CloudUpgradeDetailAct_ act = openDevice("ipc1");
        CloudUpgradeInfoBean bean = c.a().d("ipc1").cloudUpgradeInfoBean;
        // getDeclaredField only sees fields declared by that exact class, so the callback is
        // looked up on CloudUpgradeDetailAct rather than on CloudUpgradeDetailAct_.
        Field field = CloudUpgradeDetailAct.class.getDeclaredField("ipcUpgradeStatusCallBack");
        field.setAccessible(true);
        LAPIAsyncTaskCallBack poll = (LAPIAsyncTaskCallBack) field.get(act);
        // Wraps a Data value in an answer with StatusCode 0, so each call below feeds one chosen
        // poll result straight to the screen.
        String answer = "{\"Response\":{\"StatusCode\":0,\"Data\":%s}}";

        // A status 4 object arriving before any transfer sets the status to -1 and keeps the new
        // version pending.
        poll.onSuccess(String.format(answer, "{\"UpdateStatus\":4}"));
        assertEquals(-1, bean.getUpdateStatus());
        assertTrue(bean.isHasNewVersion());
        // A bare number from 1000 is transport progress: 1042 gives status 1, TRANSPORTING, and 42
        // percent.
        poll.onSuccess(String.format(answer, "1042"));
        ShadowLooper.idleMainLooper();
        assertEquals(1, bean.getUpdateStatus());
        assertEquals(42, bean.getProgress());
        assertEquals(act.getString(UPDATE_STATUS_TRANSPORTING) + " 42%", shown(act.progressBar_process));
        // 1000 inside an UpdateStatus object gives transport at 0 percent.
        poll.onSuccess(String.format(answer, "{\"UpdateStatus\":1000}"));
        assertEquals(1, bean.getUpdateStatus());
        assertEquals(0, bean.getProgress());
        // 999 is below a thousand: it is kept as the status, with progress 100.
        poll.onSuccess(String.format(answer, "999"));
        assertEquals(999, bean.getUpdateStatus());
        assertEquals(100, bean.getProgress());
        // The same status 4 after the transfer ends the upgrade: no new version, the new firmware
        // shown as current and the already-latest note visible.
        poll.onSuccess(String.format(answer, "{\"UpdateStatus\":4}"));
        ShadowLooper.idleMainLooper();
        assertFalse(bean.isHasNewVersion());
        assertEquals("IPC-V1.2.0", text(act.textView_currentVersion));
        assertEquals(View.VISIBLE, act.textView_alreadyLastVersion.getVisibility());
    }
}
