/*
 * Robolectric tests that drive MainActFrag only through its widgets: the device-list dialog picks
 * channels, synthetic touches on mPageview tap or swipe windows, and checkboxes and buttons act on
 * the focused window. After each action the tests read every window's PlayView state, stream,
 * sound or recording flag, and the toasts shown. Every test gets a freshly built MainAct from
 * setUp, and StubServer is stopped after each. Windows are addressed by their child index in
 * mPageview, which counts windows on every page, so in a 2x2 split index 4 is the first window of
 * the second page. Conditions that may take time are polled with TestUtil.waitFor.
 */
package com.elladex.ezviewer.controller.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.phone.mobileez4view.R;
import com.elladex.ezviewer.TestUtil;
import com.elladex.ezviewer.controller.activity.CloudAccountAct_;
import com.elladex.ezviewer.controller.activity.CloudUpgradeDetailAct_;
import com.elladex.ezviewer.controller.activity.MainAct;
import com.elladex.ezviewer.model.db.bean.CloudUpgradeInfoBean;
import com.elladex.ezviewer.model.db.bean.VideoStreamBean;
import com.elladex.stubserver.StubServer;
import com.elyt.airplayer.PlayView;
import com.elyt.airplayer.bean.ChannelInfoBean;
import com.elyt.airplayer.bean.DeviceInfoBean;
import com.gridmove.jitter.view.PlayContainView;
import com.uniview.a.a.c;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import static com.elyt.airplayer.PlayView.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Channels in the device list: 0 Front Door (IPC), 1-4 Office NVR (online), 5-6 Warehouse NVR (offline). */
@RunWith(RobolectricTestRunner.class)
public class MainActFragTest {
    /**
     * Kept so a test can drive the activity's lifecycle itself, as the restart and stream tests do
     * with pause, stop and destroy.
     */
    private ActivityController<MainAct> controller;
    private MainActFrag frag;

    @Before
    public void setUp() throws Exception {
        start();
    }

    @After
    public void tearDown() {
        // Runs after every test, including the one that restarts StubServer itself.
        StubServer.stop();
    }

    /**
     * Also called a second time within a test to bring up a new activity after the old one was
     * destroyed, replacing both controller and frag.
     */
    private void start() throws Exception {
        // setup() carries the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(MainAct.class).setup();
        frag = (MainActFrag) controller.get().getFragmentManager().findFragmentById(R.id.main_frame);
        TestUtil.idle(100);
    }

    private PlayView view(int i) {
        return window(i).getPlayView();
    }

    /**
     * An empty window has a null channel bean, so this throws a NullPointerException there.
     */
    private String name(int i) {
        return view(i).getChannelInfoBean().getVideoChlDetailInfoBean().getSzChlName();
    }

    private View find(int id) {
        return frag.getView().findViewById(id);
    }

    private PlayContainView window(int i) {
        return (PlayContainView) frag.mPageview.getChildAt(i);
    }

    /**
     * True only if every listed window is in the state, and true when no window is listed; it
     * changes nothing, so it can be polled inside waitFor.
     */
    private boolean state(int state, int... windows) {
        for (int i : windows) {
            if (view(i).getState() != state) {
                return false;
            }
        }
        return true;
    }

    /** Toggles these entries of the device list and confirms. */
    private void choose(int... entries) throws Exception {
        // Entries are positions in the device list of the class comment, and each click toggles
        // one. Windows fill in list order, not click order: channelsAndSplitSurviveARestart
        // toggles 2, 0, 6 and finds Front Door in window 0, Stairs in window 1 and Shelves in
        // window 2.
        frag.mMainCamera.performClick();
        TestUtil.idle(50);
        // The latest dialog is the one the camera click just opened.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        for (int i : entries) {
            list.performItemClick(null, i, i);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * A down and an up 100 ms apart on the same y. With x0 equal to x1 the page view treats it as
     * a tap at the down point; a move from width-10 to 10 is far wider than four touch slops, so
     * it turns to the next page.
     */
    private void touch(float x0, float x1, float y) {
        frag.mPageview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y, 0));
        frag.mPageview.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x1, y, 0));
    }

    /** Taps the window at column/row of a 2x2 page. */
    private void tap(int col, int row) throws Exception {
        // Centre of the cell: for col 1 the x is width*3/4, for row 0 the y is height/4. This is
        // right only for a 2x2 page, and it hits a window of the page currently shown.
        float x = frag.mPageview.getWidth() * (col * 2 + 1) / 4f;
        touch(x, x, frag.mPageview.getHeight() * (row * 2 + 1) / 4f);
        TestUtil.idle(100);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Child 1 of the window is the overlay whose visibility the first test checks, and its child 1
     * holds the message text, such as "The device is offline".
     */
    private String overlayText(int i) {
        return ((TextView) ((ViewGroup) window(i).getChildAt(1)).getChildAt(1)).getText().toString();
    }

    @Test
    public void chosenChannelsPlayAndAnOfflineOneShowsItsError() throws Exception {
        // Entry 5 belongs to the offline Warehouse NVR, so window 1 gets its channel Dock with the
        // offline message over it.
        choose(0, 5);
        TestUtil.waitFor(() -> state(STATE_PLAYING, 0) && "The device is offline".equals(overlayText(1)));
        TestUtil.idle(400);
        assertEquals(View.VISIBLE, window(1).getChildAt(1).getVisibility());
        assertEquals("Front Door", frag.mMainTitle.getText().toString());
        assertEquals("Dock", name(1));
        // Toggling entry 0 again removes Front Door: window 0 is emptied and stopped while Dock
        // stays in window 1, so removing a channel does not shift the others.
        choose(0);
        TestUtil.waitFor(() -> view(0).getChannelInfoBean() == null && state(STATE_STOPPED, 0));
        assertEquals("Dock", name(1));
    }

    @Test
    public void splitPagesAndFocusFollowTheRules() throws Exception {
        // Five channels in a 2x2 split fill the first page and put window 4 on the second, where
        // it stays paused until its page shows.
        choose(0, 1, 2, 3, 4);
        TestUtil.waitFor(() -> state(STATE_PLAYING, 0, 1, 2, 3) && state(STATE_PAUSED, 4));
        // The asserted counts fit 16 windows in all: pages of 4, 9, 16 and 1 give 4, 2, 1 and 16
        // pages, which matches this indicator count, the page counts after the first two switches
        // and the indicator count after the third.
        assertEquals(4, (int) ReflectionHelpers.getField(frag.mFlowIndicator, "mCount"));
        float w = frag.mPageview.getWidth();
        // A right-to-left swipe from near the right edge to x=10 goes to page 1, so window 4
        // plays, the first four pause and window 4 takes focus.
        touch(w - 10, 10, 50);
        TestUtil.waitFor(() -> state(STATE_PLAYING, 4) && state(STATE_PAUSED, 0, 1, 2, 3));
        assertEquals(1, (int) ReflectionHelpers.getField(frag.mFlowIndicator, "mSelection"));
        TestUtil.waitFor(() -> "Back Yard".equals(frag.mMainTitle.getText().toString()) && window(4).isSelected());
        // Each press moves to the next split; after four presses the test is back at 2x2 with
        // windows 0-3 playing.
        frag.btSwitch.performClick();
        TestUtil.waitFor(() -> state(STATE_PLAYING, 0, 1, 2, 3, 4) && frag.mPageview.getPageCount() == 2);
        frag.btSwitch.performClick();
        TestUtil.waitFor(() -> frag.mPageview.getPageCount() == 1);
        frag.btSwitch.performClick();
        TestUtil.waitFor(() -> state(STATE_PLAYING, 0) && state(STATE_PAUSED, 1, 2, 3, 4));
        assertEquals(16, (int) ReflectionHelpers.getField(frag.mFlowIndicator, "mCount"));
        frag.btSwitch.performClick();
        TestUtil.waitFor(() -> state(STATE_PLAYING, 0, 1, 2, 3) && state(STATE_PAUSED, 4));
        // Recording starts on the focused window, which tap(0, 0) later shows is window 0. Tapping
        // window 3 moves focus there, and the box then shows that window 3 is not recording.
        frag.chk_Record.setChecked(true);
        tap(1, 1);
        assertEquals("Parking", frag.mMainTitle.getText().toString());
        assertTrue(window(3).isSelected() && !window(0).isSelected());
        assertFalse(frag.chk_Record.isChecked());
        tap(0, 0);
        assertTrue(frag.chk_Record.isChecked());
    }

    @Test
    public void soundIsInOneWindowAndFollowsThePage() throws Exception {
        choose(0, 1, 2, 3, 4);
        TestUtil.waitFor(() -> state(STATE_PLAYING, 0, 1));
        // Sound goes to the focused window 0. After focus moves to window 1, checking the box
        // again gives sound to window 1 and takes it from window 0, so only one window has sound.
        frag.chk_PlayAudio.setChecked(true);
        tap(1, 0);
        frag.chk_PlayAudio.setChecked(true);
        assertTrue(view(1).isSound() && !view(0).isSound());
        // Turning to page 1 moves the sound to window 4, that page's first window, and keeps the
        // box checked.
        touch(frag.mPageview.getWidth() - 10, 10, 50);
        TestUtil.waitFor(() -> view(4).isSound() && !view(1).isSound() && frag.chk_PlayAudio.isChecked());
        frag.chk_PlayAudio.setChecked(false);
        assertFalse(view(4).isSound());
    }

    @Test
    public void channelsAndSplitSurviveARestart() throws Exception {
        // Entries 0, 2 and 6 land in windows 0, 1 and 2, and the switch press leaves a split with
        // two pages. Only windows 0 and 1 are expected to play, because entry 6 is on the offline
        // Warehouse NVR.
        choose(2, 0, 6);
        frag.btSwitch.performClick();
        TestUtil.waitFor(() -> state(STATE_PLAYING, 0, 1) && frag.mPageview.getPageCount() == 2);
        // Pausing and stopping saves the windows. The test waits for the "channels" key in the
        // "live_view" preferences before destroying, so the next start() has something to restore.
        controller.pause().stop();
        TestUtil.waitFor(() -> frag.getActivity().getSharedPreferences("live_view", 0).contains("channels"));
        controller.destroy();
        start();
        TestUtil.waitFor(() -> state(STATE_PLAYING, 0, 1) && frag.mPageview.getPageCount() == 2);
        assertEquals("Front Door", name(0));
        assertEquals("Stairs", name(1));
        assertEquals("Shelves", name(2));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void snapshotSavesAPngOfTheFocusedWindow() throws Exception {
        // With nothing in the focused window, the snapshot only toasts.
        find(R.id.act_sreccsshots).performClick();
        assertEquals("No video in this window", toast());
        choose(0);
        TestUtil.waitFor(() -> state(STATE_PLAYING, 0));
        find(R.id.act_sreccsshots).performClick();
        // The toast carries the saved path after its prefix, and the file must lie under
        // EzViewer/media in the app's external files directory.
        String path = toast().substring("Picture saved: ".length());
        assertTrue(path.startsWith(new File(frag.getActivity().getExternalFilesDir(null), "EzViewer/media").getPath()));
        byte[] bytes = Files.readAllBytes(new File(path).toPath());
        // NATIVE graphics mode makes Robolectric encode and decode real pixels, so the scan below
        // tests actual drawing.
        Bitmap png = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        int first = png.getPixel(0, 0);
        boolean drawn = false;
        // Stops at the first pixel that differs from the top-left one; a uniform picture leaves
        // drawn false.
        for (int x = 0; x < png.getWidth() && !drawn; x++) {
            for (int y = 0; y < png.getHeight() && !drawn; y++) {
                drawn = png.getPixel(x, y) != first;
            }
        }
        assertTrue("the PNG shows the channel", drawn);
    }

    @Test
    public void recordWritesAFileUntilSwitchedOff() throws Exception {
        choose(0);
        TestUtil.waitFor(() -> state(STATE_PLAYING, 0));
        frag.chk_Record.setChecked(true);
        // The path is taken from the toast shown when recording starts.
        File file = new File(toast().substring("Recording to ".length()));
        assertTrue(view(0).isRecording());
        frag.chk_Record.setChecked(false);
        assertFalse(view(0).isRecording());
        // Read after recording stops, when the file is closed; the channel name is in the file's
        // first line.
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("Front Door"));
    }

    @Test
    public void streamSwitchAndCustomAuxStreamRestoredWhenLeft() throws Exception {
        // Window 0 gets Office NVR entry 1, read below as device "nvr1", channel index 1, and
        // window 1 gets the offline Warehouse entry 5.
        choose(1, 5);
        TestUtil.waitFor(() -> state(STATE_PLAYING, 0));
        // Unchecking cbMaLiu reopens window 0 on the aux stream.
        frag.cbMaLiu.setChecked(false);
        TestUtil.waitFor(() -> view(0).getStreamType() == STREAM_AUX && state(STATE_PLAYING, 0));
        // The aux setting before any change, compared again after the activity is destroyed.
        VideoStreamBean original = c.a().getStreamCfg("nvr1", 1, STREAM_AUX);
        ListView list = (ListView) find(R.id.customlv);
        // Two picks, 2 then 1, so the second changes a setting the first already changed. Each
        // pick waits until the device reports the picked capability as its aux setting.
        for (int pick : new int[]{2, 1}) {
            frag.cbMaLiu.performLongClick();
            TestUtil.waitFor(() -> list.getVisibility() == View.VISIBLE);
            // The long-press list offers the three aux capabilities indexed by pick.
            assertEquals(3, list.getCount());
            list.performItemClick(null, pick, pick);
            VideoStreamBean chosen = c.a().getStreamCap("nvr1", 1, STREAM_AUX).get(pick);
            TestUtil.waitFor(() -> chosen.equals(c.a().getStreamCfg("nvr1", 1, STREAM_AUX)));
        }
        assertFalse(frag.cbMaLiu.isChecked());
        // Window 1's device is offline, so asking it for the aux stream fails with the offline
        // toast, the box goes back to checked and window 1 stays on the main stream.
        tap(1, 0);
        frag.cbMaLiu.setChecked(false);
        TestUtil.waitFor(() -> "The device is offline(102)".equals(toast()) && frag.cbMaLiu.isChecked());
        assertEquals(STREAM_MAIN, view(1).getStreamType());
        // Leaving the activity puts the custom aux setting back to what was read at the start.
        controller.pause().stop().destroy();
        TestUtil.waitFor(() -> original.equals(c.a().getStreamCfg("nvr1", 1, STREAM_AUX)));
    }

    @Test
    public void ptzPanelAndBrightnessActOnTheFocusedCamera() throws Exception {
        choose(0);
        TestUtil.waitFor(() -> state(STATE_PLAYING, 0));
        // Checking _YunTaiCheckBox shows mCoverView. Pressing right, then up, moves the focused
        // camera by +1 on x and -1 on y, so up counts as negative.
        frag._YunTaiCheckBox.setChecked(true);
        assertEquals(View.VISIBLE, frag.mCoverView.getVisibility());
        find(R.id.ptz_right).performClick();
        find(R.id.ptz_up).performClick();
        assertEquals(1, (int) ReflectionHelpers.getField(view(0), "mPtzX"));
        assertEquals(-1, (int) ReflectionHelpers.getField(view(0), "mPtzY"));
        // The brightness panel's bar sets the focused view's brightness to the bar's value, here
        // 80.
        find(R.id.act_brightness).performClick();
        assertEquals(View.VISIBLE, frag.mCoverMenu2.getVisibility());
        ((SeekBar) find(R.id.brightness_bar)).setProgress(80);
        assertEquals(80, view(0).getBrightness());
    }

    @Test
    public void alarmOutputOfTheFocusedDevice() throws Exception {
        // Window 0 holds the online Front Door camera and window 1 the offline Warehouse channel.
        // The same button succeeds on window 0, then fails with the offline code once window 1 has
        // focus.
        choose(0, 5);
        TestUtil.waitFor(() -> state(STATE_PLAYING, 0));
        find(R.id.act_alarmout).performClick();
        assertEquals("Alarm output triggered", toast());
        tap(1, 0);
        find(R.id.act_alarmout).performClick();
        assertEquals("The device is offline(102)", toast());
    }

    @Test
    public void playbackOfTodayFromMidnightAndBackToLive() throws Exception {
        choose(0);
        TestUtil.waitFor(() -> state(STATE_PLAYING, 0));
        View playback = find(R.id.act_playback);
        playback.performClick();
        // Calendar.set with six fields keeps the milliseconds from getInstance, so both sides are
        // compared in whole seconds.
        Calendar midnight = Calendar.getInstance();
        midnight.set(midnight.get(Calendar.YEAR), midnight.get(Calendar.MONTH), midnight.get(Calendar.DATE), 0, 0, 0);
        assertEquals(midnight.getTimeInMillis() / 1000, (long) ReflectionHelpers.getField(view(0), "mPlayBackTime") / 1000);
        // A second click goes back to live, which gives the view a playback time of -1.
        playback.performClick();
        TestUtil.waitFor(() -> (long) ReflectionHelpers.getField(view(0), "mPlayBackTime") == -1 && state(STATE_PLAYING, 0));
    }

    @Test
    public void laggyHintAboveFourMainStreamsAndItsDelete() throws Exception {
        // Five channels fill a 2x2 page plus one window on page two, and no hint shows then.
        choose(0, 1, 2, 3, 4);
        TestUtil.waitFor(() -> state(STATE_PAUSED, 4));
        assertEquals(View.GONE, frag.videoLaggyHintRl.getVisibility());
        // The next split shows all five main streams at once, which brings up the hint. Delete
        // hides it, but the next split change, still showing five main streams, brings it back.
        frag.btSwitch.performClick();
        TestUtil.waitFor(() -> frag.videoLaggyHintRl.getVisibility() == View.VISIBLE);
        frag.videoLaggyDelete.performClick();
        TestUtil.idle(300);
        assertEquals(View.GONE, frag.videoLaggyHintRl.getVisibility());
        frag.btSwitch.performClick();
        TestUtil.waitFor(() -> frag.videoLaggyHintRl.getVisibility() == View.VISIBLE);
    }

    @Test
    public void mainMenuOpensAccountAndUpgrades() throws Exception {
        StubServer.restart();
        // ipc1's upgrade bean starts empty, so the version filled in later can be seen.
        DeviceInfoBean ipc = c.a().d("ipc1");
        ipc.cloudUpgradeInfoBean = new CloudUpgradeInfoBean();
        frag.mMainMenu.performClick();
        assertEquals(View.VISIBLE, frag.viewGroup.getVisibility());
        find(R.id.menu_cloud_account).performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so each started
        // activity can be read only once.
        assertEquals(CloudAccountAct_.class.getName(), shadowOf(frag.getActivity()).getNextStartedActivity().getComponent().getClassName());
        choose(0, 1);
        TestUtil.waitFor(() -> state(STATE_PLAYING, 0, 1));
        // With the IPC window focused, channel upgrade only toasts.
        find(R.id.menu_channel_upgrade).performClick();
        assertEquals("This device has no channels", toast());
        find(R.id.menu_device_upgrade).performClick();
        // A one-element array, because the lambda may only capture effectively final locals. The
        // intent is stored inside the condition because reading it from the queue removes it.
        Intent[] started = new Intent[1];
        TestUtil.waitFor(() -> (started[0] = shadowOf(frag.getActivity()).getNextStartedActivity()) != null);
        assertEquals(CloudUpgradeDetailAct_.class.getName(), started[0].getComponent().getClassName());
        assertTrue(started[0].getBooleanExtra("isNeedNVR", false));
        // The device upgrade also filled the IPC's current version into the bean set above.
        assertEquals("IPC-V1.0.0", ipc.cloudUpgradeInfoBean.getCurrentVersion());
        tap(1, 0);
        // With the NVR window focused, channel upgrade starts the upgrade screen with isNeedNVR
        // false and the channel bean under the "CloudUpgradeInfoBean" extra.
        find(R.id.menu_channel_upgrade).performClick();
        Intent intent = shadowOf(frag.getActivity()).getNextStartedActivity();
        assertFalse(intent.getBooleanExtra("isNeedNVR", true));
        ChannelInfoBean channel = (ChannelInfoBean) intent.getSerializableExtra("CloudUpgradeInfoBean");
        assertEquals("Lobby", channel.getVideoChlDetailInfoBean().getSzChlName());
    }
}
