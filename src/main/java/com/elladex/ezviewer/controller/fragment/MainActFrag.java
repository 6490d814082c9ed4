/*
 * Live-view fragment built with AndroidAnnotations. It creates sixteen PlayContainView windows
 * inside a DragDropPageView, restores the saved channels into them and drives each window's
 * PlayView. Most player work runs in @Background methods, which reach views through @UiThread
 * methods; mPlayLock guards the loops that assign channels, pause or resume windows, or change the
 * layout. Only windows on the current page play, and the rest are paused; mFocusIndex picks the
 * window that the toolbar and refresh() use. Stream settings changed from the custom list are
 * recorded and written back when the view is destroyed, and the layout and channels are saved on
 * stop and read again in init().
 */
package com.elladex.ezviewer.controller.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.phone.mobileez4view.R;
import com.elladex.base.mvp.view.viewpager.FlowIndicator;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.EzViewerApplication;
import com.elladex.ezviewer.controller.activity.CloudAccountAct_;
import com.elladex.ezviewer.controller.activity.CloudUpgradeDetailAct_;
import com.elladex.ezviewer.model.db.bean.CustomStreamBean;
import com.elladex.ezviewer.model.db.bean.VideoStreamBean;
import com.elladex.ezviewer.presenter.CloudUpgradeManager;
import com.elladex.ezviewer.utils.ErrorCodeUtils;
import com.elyt.airplayer.PlayView;
import com.elyt.airplayer.bean.ChannelInfoBean;
import com.elyt.airplayer.bean.DeviceInfoBean;
import com.gridmove.jitter.view.DragDropPageView;
import com.gridmove.jitter.view.PlayContainView;
import com.uniview.a.a.c;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The live view: sixteen windows shown in pages of 1, 4, 9 or 16, one of them focused; the
 * toolbar acts on the focused window. Methods marked @Background run on worker threads and touch
 * views only through the @UiThread methods.
 */
@EFragment(R.layout.act_live)
public class MainActFrag extends Fragment {
    /**
     * With count 4, isOnCurrentPage puts windows 0-3 on page 0 and 4-7 on page 1; with count 1,
     * window i is page i.
     */
    private static final int MAX_WINDOWS = 16;
    /**
     * Written by saveRealWhenAppKilled() and read by init(): the screen count as an int and the
     * channels as "deviceId:chlIndex;" entries.
     */
    private static final String PREFS = "live_view";
    private static final String KEY_COUNT = "screenCount";
    private static final String KEY_CHANNELS = "channels";

    @ViewById(R.id.videoLaggyHint)
    TextView videoLaggyHint;
    @ViewById(R.id.act_maliu)
    CheckBox cbMaLiu;
    @ViewById(R.id.act_PlayAudio)
    CheckBox chk_PlayAudio;
    @ViewById(R.id.videoLaggyHintRl)
    View videoLaggyHintRl;
    @ViewById(R.id.main_title)
    TextView mMainTitle;
    @ViewById(R.id.flyt_menu)
    ViewGroup viewGroup;
    @ViewById(R.id.al_Record)
    CheckBox chk_Record;
    @ViewById(R.id.content_frame)
    View mContentFrame;
    @ViewById(R.id.main_content)
    View mPageviewContanner;
    @ViewById(R.id.btSwitch)
    View btSwitch;
    @ViewById(R.id.videoLaggyDelete)
    View videoLaggyDelete;
    @ViewById(R.id.mainCamera)
    View mMainCamera;
    @ViewById(R.id.mainMbiaoBian)
    View mMainMbiaoBian;
    @ViewById(R.id.al_FlowIndicator)
    FlowIndicator mFlowIndicator;
    @ViewById(R.id.mainMenu)
    View mMainMenu;
    @ViewById(R.id.HorizontalScrollView1)
    ViewGroup HorizontalScrollView;
    @ViewById(R.id.relative1)
    View mRelative1;
    /** The stream box under a second name (the same CheckBox as cbMaLiu). */
    CheckBox chk_Stream;
    @ViewById(R.id.LinearLayout1)
    View mBottom;
    @ViewById(R.id.act_yuntai)
    CheckBox _YunTaiCheckBox;
    @ViewById(R.id.coverView)
    View mCoverView;
    @ViewById(R.id.pageview)
    DragDropPageView mPageview;
    @ViewById(R.id.linearLayout1)
    ViewGroup mViewGroup;
    @ViewById(R.id.coverMenu2)
    View mCoverMenu2;

    /**
     * Filled once in initView(); an index into this list is the window index used by focus, paging
     * and the saved state.
     */
    private final List<PlayContainView> mWindows = new ArrayList<>();
    /** Held while the windows' play state or the page layout changes, so both stay consistent. */
    private final Object mPlayLock = new Object();
    /**
     * Holds at most one original setting per device and channel, captured before the first custom
     * change; code that uses it synchronizes on the list itself.
     */
    private final ArrayList<CustomStreamBean> mOldStreamArray = new ArrayList<>();
    /**
     * volatile because background methods read it while the UI thread writes it; the layout starts
     * at 4 windows a page.
     */
    private volatile int mScreenCount = 4;
    private volatile int mFocusIndex;
    /**
     * Set by the delete button and reset to false by initScreenMode(), so a new layout can bring
     * the hint back.
     */
    private volatile boolean mLaggyHintDeleted;
    /**
     * Written by getStreamCap() in the background, then read on the UI thread by refreshCustomlv()
     * and the list click; -1 means the current setting is not in the list.
     */
    private volatile List<VideoStreamBean> mStreamCapList = new ArrayList<>();
    private volatile int mStreamCapSelected = -1;
    /** True while refresh() sets the toolbar, so its listeners do not act. */
    private boolean mMuteListeners;
    private Context mContext;
    private ListView mCustomLv;
    private SeekBar mBrightnessBar;
    /**
     * Filled by init() and used once by onCompleteQuery().
     */
    private int mSavedCount;
    private final List<ChannelInfoBean> mSavedChannels = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only the windows on the current page; the others stay paused.
        resumePlayViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause passes 0, so it only pauses; onStop passes 1, so leaving the screen also stores
        // the layout and channels.
        pausePlayViews(0);
    }

    @Override
    public void onStop() {
        super.onStop();
        pausePlayViews(1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both are queued as background work, so they run after this method returns: first
        // stopping the windows, then restoring the stream settings.
        stopPlayViews();
        setStreamCfgOnBack();
    }

    @AfterViews
    public void initView() {
        // The application context outlives the activity, so background tasks that toast or write
        // preferences through it still have a valid context.
        mContext = getActivity().getApplicationContext();
        View root = getView();
        // These views are looked up directly because they have no @ViewById field.
        mCustomLv = root.findViewById(R.id.customlv);
        mBrightnessBar = root.findViewById(R.id.brightness_bar);
        mMainTitle.setText(R.string.app_name);
        // Every overlay starts hidden; the menu button, the toolbar boxes and the long press show
        // them.
        for (View panel : new View[]{mCoverView, mCoverMenu2, viewGroup, videoLaggyHintRl, mCustomLv}) {
            panel.setVisibility(View.GONE);
        }
        for (int i = 0; i < MAX_WINDOWS; i++) {
            PlayContainView window = new PlayContainView(getActivity());
            mWindows.add(window);
            mPageview.addView(window);
        }
        // A swipe moves the indicator at once; resuming the new page and moving focus happen 50 ms
        // later in the background.
        mPageview.setOnPageChangeListener(new DragDropPageView.OnPageChangeListener() {
            @Override
            public void onPageChange(int page) {
                mFlowIndicator.setSeletion(page);
                startPausePlayViewsExceptCurrentPage();
            }
        });
        mPageview.setOnItemClickListener(new DragDropPageView.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // A tap makes the window the focus, highlights only that window and loads the
                // toolbar from it.
                mFocusIndex = index;
                indexPlayViewFocus(true);
                refresh();
            }
        });
        root.findViewById(R.id.menu_cloud_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewGroup.setVisibility(View.GONE);
                CloudAccountAct_.intent(getActivity()).start();
            }
        });
        root.findViewById(R.id.menu_device_upgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upgradeDevice();
            }
        });
        root.findViewById(R.id.menu_channel_upgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upgradeChannel();
            }
        });
        // Each row is {button id, dx, dy}: up sends (0, -1) and right sends (1, 0) straight to
        // ptzMove() of the focused window, and any nonzero result is shown as no video.
        int[][] ptz = {{R.id.ptz_up, 0, -1}, {R.id.ptz_down, 0, 1}, {R.id.ptz_left, -1, 0}, {R.id.ptz_right, 1, 0}};
        for (final int[] button : ptz) {
            root.findViewById(button[0]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (focusedView().ptzMove(button[1], button[2]) != 0) {
                        ToastUtil.longShow(mContext, R.string.live_no_video);
                    }
                }
            });
        }
        mBrightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This also fires when clickActBrightness() sets the bar from the window, which
                // then writes the same value back.
                focusedView().setBrightness(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mCustomLv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mCustomLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCustomLv.setVisibility(View.GONE);
                // position indexes the same mStreamCapList that filled the adapter; the chosen
                // setting goes to the aux stream of the focused window.
                getStreamCfg(mFocusIndex, PlayView.STREAM_AUX, mOldStreamArray, mStreamCapList.get(position));
            }
        });
        cbMaLiu.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so releasing the finger does not also
                // toggle the stream box.
                if (focusedView().getChannelInfoBean() == null) {
                    ToastUtil.longShow(mContext, R.string.live_no_video);
                } else {
                    getStreamCap(mFocusIndex, PlayView.STREAM_AUX);
                }
                return true;
            }
        });
    }

    /** Reads what saveRealWhenAppKilled() saved and starts it. */
    @AfterViews
    public void init() {
        SharedPreferences sp = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        mSavedCount = sp.getInt(KEY_COUNT, 4);
        mSavedChannels.clear();
        // A saved "d1:3;d2:0;" splits into "d1:3" and "d2:0"; lastIndexOf lets a device id itself
        // contain ':', and colon > 0 skips the single empty item from an empty string.
        for (String item : sp.getString(KEY_CHANNELS, "").split(";")) {
            int colon = item.lastIndexOf(':');
            if (colon > 0) {
                ChannelInfoBean channel = findChannel(item.substring(0, colon), Integer.parseInt(item.substring(colon + 1)));
                // A channel no longer found is dropped, so the channels after it move to earlier
                // windows on restore.
                if (channel != null) {
                    mSavedChannels.add(channel);
                }
            }
        }
        onCompleteQuery();
    }

    @UiThread
    public void onCompleteQuery() {
        // The layout is set first; startPlay with isReset true then empties every window and fills
        // them from window 0.
        initScreenMode(mSavedCount);
        startPlay(mSavedChannels, true);
    }

    /** Lays the windows out in pages of count (channels stay in their windows). */
    @UiThread
    public void initScreenMode(int count) {
        // The count, the page layout and which windows play change together under the lock, so a
        // start in progress never sees a half-changed layout.
        synchronized (mPlayLock) {
            mScreenCount = count;
            mPageview.setScreenCount(count);
            playCurrentPageOnly();
        }
        mFlowIndicator.setCount(mPageview.getPageCount());
        mFlowIndicator.setSeletion(0);
        // A new layout shows the laggy hint again if more than four main streams are still
        // playing.
        mLaggyHintDeleted = false;
        updateLaggyHint();
        // 0 moves focus to the first window of the current page and leaves the sound where it is.
        changePlayViewsInPage(0);
    }

    @Click(R.id.btSwitch)
    public void clickSwitch() {
        // Cycles 1 → 4 → 9 → 16 → 1; any other count, such as an unusual saved value, goes to 1.
        initScreenMode(mScreenCount == 1 ? 4 : mScreenCount == 4 ? 9 : mScreenCount == 9 ? 16 : 1);
    }

    /** Fills the empty windows in order with the channels (all emptied first if isReset). */
    @Background
    public void startPlay(List<ChannelInfoBean> channelInfos, boolean isReset) {
        List<PlayView> started = new ArrayList<>();
        synchronized (mPlayLock) {
            int next = 0;
            for (PlayContainView window : mWindows) {
                // With isReset, every window is emptied first, so the channels fill windows from
                // index 0.
                if (isReset) {
                    window.getPlayView().setChannelInfoBean(null);
                    hideLoadingView(window);
                }
            }
            for (ChannelInfoBean channel : channelInfos) {
                // next is not reset between channels, so each channel takes the next empty window
                // after the last one; with windows 0 and 2 busy, two channels go to 1 and 3, and
                // channels left over once next reaches 16 are dropped.
                while (next < MAX_WINDOWS && mWindows.get(next).getPlayView().getChannelInfoBean() != null) {
                    next++;
                }
                if (next == MAX_WINDOWS) {
                    break;
                }
                PlayView view = mWindows.get(next).getPlayView();
                view.setChannelInfoBean(channel);
                started.add(view);
            }
        }
        // Each start is its own background task outside the lock, so a slow device does not hold
        // up the others.
        for (PlayView view : started) {
            realPlayStart(view);
        }
        // Puts the focused window's channel name and state into the title and toolbar.
        refresh();
    }

    @Background
    public void realPlayStart(PlayView curPlayView) {
        play(curPlayView);
    }

    /** Starts live video in the view's window: 0, or the error now shown in the window. */
    private int play(PlayView view) {
        // windowOf() compares by identity, so the view has to belong to one of the sixteen
        // windows.
        int index = mWindows.indexOf(windowOf(view));
        showLoadingView(mWindows.get(index));
        int result;
        synchronized (mPlayLock) {
            // The start and the page check happen together under the lock, so a window that is off
            // the page when its start finishes is paused at once.
            result = view.startRealPlay();
            if (result == 0 && !isOnCurrentPage(index)) {
                view.pause();
            }
        }
        if (result == 0) {
            hideLoadingView(mWindows.get(index));
        } else {
            // The error text stays in the window; hideLoadingView() later leaves a stopped window
            // with a channel as it is.
            setLoadingText(mWindows.get(index), ErrorCodeUtils.getStringByErrorCode(mContext, result, false));
        }
        updateLaggyHint();
        return result;
    }

    @Background
    public void realPlayStop(PlayView curPlayView) {
        curPlayView.stopRealPlay();
        // Hides the overlay once stopped; the delayed check in hideLoadingView() decides whether
        // it really goes.
        hideLoadingView(windowOf(curPlayView));
        updateLaggyHint();
    }

    /** Pauses every window; 1 (the app goes to the background) saves the windows first. */
    @Background
    public void pausePlayViews(int isAP) {
        if (isAP == 1) {
            saveRealWhenAppKilled();
        }
        synchronized (mPlayLock) {
            for (PlayContainView window : mWindows) {
                window.getPlayView().pause();
            }
        }
        updateLaggyHint();
    }

    @Background
    public void resumePlayViews() {
        synchronized (mPlayLock) {
            for (int i = 0; i < mWindows.size(); i++) {
                if (isOnCurrentPage(i)) {
                    mWindows.get(i).getPlayView().resume();
                }
            }
        }
        updateLaggyHint();
    }

    @Background
    public void stopPlayViews() {
        for (PlayContainView window : mWindows) {
            // Only windows not already stopped are stopped, each in its own background task.
            if (window.getPlayView().getState() != PlayView.STATE_STOPPED) {
                realPlayStop(window.getPlayView());
            }
        }
    }

    /** Stops and empties the windows of these indexes. */
    @Background
    public void stopPlayViewsEx(List<Integer> selectList) {
        // The indexes are window indexes from indexOfChannel(); a window emptied here is free for
        // the next startPlay().
        synchronized (mPlayLock) {
            for (int index : selectList) {
                mWindows.get(index).getPlayView().setChannelInfoBean(null);
                hideLoadingView(mWindows.get(index));
            }
        }
        updateLaggyHint();
        refresh();
    }

    /**
     * Runs 50 ms after a page change: resumes the new page's windows, pauses the rest, then moves
     * focus and sound to the new page.
     */
    @Background(delay = 50)
    public void startPausePlayViewsExceptCurrentPage() {
        synchronized (mPlayLock) {
            playCurrentPageOnly();
        }
        updateLaggyHint();
        changePlayViewsInPage(1);
    }

    /** Focus to the current page's first window; with 1 the sound, if on, follows it. */
    @Background
    public void changePlayViewsInPage(int isChangeAudio) {
        synchronized (mPlayLock) {
            // The first window of the page: page 2 with 4 windows a page gives 8.
            int first = mPageview.getCurrentPage() * mScreenCount;
            boolean sound = false;
            // With 1, all sound is turned off and remembered if any window had it; it goes back
            // only to the new focus, and only if that window has a channel.
            if (isChangeAudio == 1) {
                for (PlayContainView window : mWindows) {
                    sound |= window.getPlayView().isSound();
                    window.getPlayView().setSound(false);
                }
            }
            mFocusIndex = first;
            if (sound && focusedView().getChannelInfoBean() != null) {
                focusedView().setSound(true);
            }
        }
        indexPlayViewFocus(true);
        refresh();
    }

    private void playCurrentPageOnly() {
        for (int i = 0; i < mWindows.size(); i++) {
            if (isOnCurrentPage(i)) {
                mWindows.get(i).getPlayView().resume();
            } else {
                mWindows.get(i).getPlayView().pause();
            }
        }
    }

    private boolean isOnCurrentPage(int index) {
        // Integer division gives the page: with count 9, windows 0-8 are on page 0 and 9-15 on
        // page 1.
        return index / mScreenCount == mPageview.getCurrentPage();
    }

    private PlayView focusedView() {
        return mWindows.get(mFocusIndex).getPlayView();
    }

    /**
     * Returns null for a view that belongs to no window.
     */
    private PlayContainView windowOf(PlayView view) {
        for (PlayContainView window : mWindows) {
            if (window.getPlayView() == view) {
                return window;
            }
        }
        return null;
    }

    /** The laggy hint shows while more than four windows play the main stream, unless deleted. */
    private void updateLaggyHint() {
        int count = 0;
        for (PlayContainView window : mWindows) {
            PlayView view = window.getPlayView();
            if (view.getState() == PlayView.STATE_PLAYING && view.getStreamType() == PlayView.STREAM_MAIN) {
                count++;
            }
        }
        // setVisibility() is @UiThread, so this may run from background methods; five main streams
        // show the hint, four do not.
        setVisibility(videoLaggyHintRl, count > 4 && !mLaggyHintDeleted ? View.VISIBLE : View.GONE);
    }

    @Click(R.id.videoLaggyDelete)
    public void deleteLaggyHint() {
        // Stays hidden until the next initScreenMode() resets the flag.
        mLaggyHintDeleted = true;
        videoLaggyHintRl.setVisibility(View.GONE);
    }

    @UiThread
    public void indexPlayViewFocus(boolean enabled) {
        for (int i = 0; i < mWindows.size(); i++) {
            // Only the focused window is highlighted; passing false clears every highlight.
            mWindows.get(i).setSelected(enabled && i == mFocusIndex);
        }
    }

    /** Title and toolbar from the focused window. */
    @UiThread
    public void refresh() {
        PlayView view = focusedView();
        ChannelInfoBean channel = view.getChannelInfoBean();
        // The channel name of the focused window, or the app name when it is empty.
        mMainTitle.setText(channel == null ? mContext.getString(R.string.app_name)
                : channel.getVideoChlDetailInfoBean().getSzChlName());
        // setChecked() fires the CheckedChange handlers, and the flag makes each of them return at
        // once, so updating the boxes does not switch streams, start recording or change sound.
        mMuteListeners = true;
        cbMaLiu.setChecked(view.getStreamType() == PlayView.STREAM_MAIN);
        chk_Record.setChecked(view.isRecording());
        chk_PlayAudio.setChecked(view.isSound());
        mMuteListeners = false;
    }

    @UiThread
    public void setVisibility(View view, int visibility) {
        view.setVisibility(visibility);
    }

    @UiThread
    public void showLoadingView(PlayContainView playContainView) {
        playContainView.showLoading(mContext.getString(R.string.live_loading));
    }

    /** A window whose channel failed to start keeps its error (a hide asked before may come after it). */
    @UiThread(delay = 300)
    public void hideLoadingView(PlayContainView playContainView) {
        // The delay is 300 ms, longer than setLoadingText's 100 ms, and the state is checked when
        // the task fires rather than when it is asked for.
        PlayView view = playContainView.getPlayView();
        if (view.getChannelInfoBean() == null || view.getState() != PlayView.STATE_STOPPED) {
            playContainView.hideLoading();
        }
    }

    @UiThread(delay = 100)
    public void setLoadingText(View contentView, String msg) {
        ((PlayContainView) contentView).setLoadingText(msg);
    }

    /** The screen count and each window's channel, for the next start. */
    @Background
    public void saveRealWhenAppKilled() {
        // Empty windows are skipped, so the saved order keeps no gaps; on restore, the channels
        // fill windows from 0.
        StringBuilder channels = new StringBuilder();
        for (PlayContainView window : mWindows) {
            ChannelInfoBean channel = window.getPlayView().getChannelInfoBean();
            if (channel != null) {
                channels.append(channel.getDeviceId()).append(':')
                        .append(channel.getVideoChlDetailInfoBean().dwChlIndex).append(';');
            }
        }
        // commit() writes synchronously, which is done here on a background thread.
        mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_COUNT, mScreenCount)
                .putString(KEY_CHANNELS, channels.toString()).commit();
    }

    private ChannelInfoBean findChannel(String deviceId, int chlIndex) {
        List<ChannelInfoBean> channels = c.a().getChannelList(deviceId);
        // A null channel list ends the loop at once and gives null.
        for (int i = 0; channels != null && i < channels.size(); i++) {
            if (channels.get(i).getVideoChlDetailInfoBean().dwChlIndex == chlIndex) {
                return channels.get(i);
            }
        }
        return null;
    }

    /** Every channel of the SDK's devices, playing ones checked; OK plays the new choice. */
    @Click(R.id.mainCamera)
    public void clickDevices() {
        final List<ChannelInfoBean> all = new ArrayList<>();
        for (DeviceInfoBean device : c.a().getDeviceList()) {
            // Collects every channel of each device in the list, in device order.
            all.addAll(c.a().getChannelList(device.getDeviceId()));
        }
        String[] names = new String[all.size()];
        final boolean[] checked = new boolean[all.size()];
        for (int i = 0; i < all.size(); i++) {
            names[i] = c.a().d(all.get(i).getDeviceId()).getN2() + " - " + all.get(i).getVideoChlDetailInfoBean().getSzChlName();
            // A channel is pre-checked when some window holds that same object.
            checked[i] = indexOfChannel(all.get(i)) >= 0;
        }
        new AlertDialog.Builder(getActivity()).setTitle(R.string.live_choose_channels)
                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // The array tracks each tick; Cancel throws it away without touching any
                        // window.
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<Integer> stop = new ArrayList<>();
                        List<ChannelInfoBean> add = new ArrayList<>();
                        // Only changes are acted on: unchecked and playing goes to stop, checked
                        // and not playing goes to add, and other channels keep their windows.
                        for (int i = 0; i < all.size(); i++) {
                            int index = indexOfChannel(all.get(i));
                            if (!checked[i] && index >= 0) {
                                stop.add(index);
                            } else if (checked[i] && index < 0) {
                                add.add(all.get(i));
                            }
                        }
                        // stopPlayViewsEx() empties the unchecked windows, and startPlay(add,
                        // false) puts the new channels into empty windows without resetting the
                        // rest.
                        stopPlayViewsEx(stop);
                        startPlay(add, false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    private int indexOfChannel(ChannelInfoBean channel) {
        for (int i = 0; i < mWindows.size(); i++) {
            // Compared by identity, so a channel object obtained another way is not matched.
            if (mWindows.get(i).getPlayView().getChannelInfoBean() == channel) {
                return i;
            }
        }
        return -1;
    }

    private File mediaFile(String prefix, String suffix) {
        // The folder name comes from clientsetting, under the app's external files folder;
        // mkdirs() does nothing when the folder already exists.
        File dir = new File(getActivity().getExternalFilesDir(null), EzViewerApplication.clientsetting.mediaSaveFileDir);
        dir.mkdirs();
        // The millisecond stamp keeps two files made within the same second apart.
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(dir, prefix + stamp + suffix);
    }

    /** The focused window's picture as a PNG in the media folder. */
    @Click(R.id.act_sreccsshots)
    public void clickCropScreenBtn() {
        PlayView view = focusedView();
        // A stopped window has no picture to capture.
        if (view.getState() == PlayView.STATE_STOPPED) {
            ToastUtil.longShow(mContext, R.string.live_no_video);
            return;
        }
        String path = mediaFile("IMG_", ".png").getPath();
        if (view.capturePicture(path)) {
            ToastUtil.longShow(mContext, mContext.getString(R.string.live_snapshot_saved, path));
        } else {
            ToastUtil.longShow(mContext, R.string.live_snapshot_failed);
        }
    }

    @CheckedChange(R.id.al_Record)
    public void checkRecord(boolean flag) {
        if (mMuteListeners) {
            return;
        }
        PlayView view = focusedView();
        if (!flag) {
            // Unchecking stops recording whatever the window's state.
            view.stopRecord();
            return;
        }
        String path = mediaFile("REC_", ".rec").getPath();
        // If the start fails, refresh() puts the box back from isRecording() with the listeners
        // muted.
        if (view.getState() == PlayView.STATE_STOPPED || !view.startRecord(path)) {
            ToastUtil.longShow(mContext, R.string.live_no_video);
            refresh();
        } else {
            ToastUtil.longShow(mContext, mContext.getString(R.string.live_record_started, path));
        }
    }

    /** Sound of the focused window; only one window has sound. */
    @CheckedChange(R.id.act_PlayAudio)
    public void checkPlayAudioBtn(boolean flag) {
        if (mMuteListeners) {
            return;
        }
        PlayView view = focusedView();
        // Turning sound on needs video; turning it off works even on a stopped window.
        if (flag && view.getState() == PlayView.STATE_STOPPED) {
            ToastUtil.longShow(mContext, R.string.live_no_video);
            refresh();
            return;
        }
        // Clearing every window first means at most one window has sound.
        for (PlayContainView window : mWindows) {
            window.getPlayView().setSound(false);
        }
        view.setSound(flag);
    }

    /** Checked: main stream, unchecked: aux stream, for the focused window. */
    @CheckedChange(R.id.act_maliu)
    public void clickMaliuExchange(boolean flag) {
        if (mMuteListeners) {
            return;
        }
        PlayView view = focusedView();
        if (view.getChannelInfoBean() == null) {
            ToastUtil.longShow(mContext, R.string.live_no_video);
            // Puts the box back from the window's real stream without a switch.
            initMaliuValue(view.getStreamType());
            return;
        }
        setRealPlayStream(view, flag ? PlayView.STREAM_MAIN : PlayView.STREAM_AUX);
    }

    /** Replays the view on the stream; on failure it keeps its former stream. */
    @Background
    public void setRealPlayStream(PlayView playView, int streamType) {
        int old = playView.getStreamType();
        // The type is set before play() so the replay uses it; on failure the old type is put
        // back.
        playView.setStreamType(streamType);
        int result = play(playView);
        if (result != 0) {
            playView.setStreamType(old);
        }
        onSetStreamCfgFinish(result);
    }

    @UiThread
    public void onSetStreamCfgFinish(int result) {
        if (result != 0) {
            // Shows the error, then puts the stream box and title right for the focused window.
            ToastUtil.longShow(mContext, ErrorCodeUtils.getStringByErrorCode(mContext, result, true));
        }
        initMaliuValue(focusedView().getStreamType());
        refresh();
    }

    /** Puts the stream box right for the stream type. */
    @UiThread
    public void initMaliuValue(int value) {
        mMuteListeners = true;
        cbMaLiu.setChecked(value == PlayView.STREAM_MAIN);
        mMuteListeners = false;
    }

    /** The stream settings that the window's device allows, for the custom list. */
    @Background
    public void getStreamCap(int windowIndex, int streamType) {
        PlayView view = mWindows.get(windowIndex).getPlayView();
        ChannelInfoBean channel = view.getChannelInfoBean();
        if (channel == null) {
            return;
        }
        int chlIndex = channel.getVideoChlDetailInfoBean().dwChlIndex;
        // null means the list could not be read; the code from c.a().i() is then shown as the
        // error.
        List<VideoStreamBean> caps = c.a().getStreamCap(channel.getDeviceId(), chlIndex, streamType);
        if (caps == null) {
            onSetStreamCfgFinish(c.a().i());
            return;
        }
        // indexOf() matches by equals(); -1 leaves no row checked in the list.
        mStreamCapSelected = caps.indexOf(c.a().getStreamCfg(channel.getDeviceId(), chlIndex, streamType));
        mStreamCapList = caps;
        initMaliuValue(view.getStreamType());
        refreshCustomlv();
    }

    @UiThread
    public void refreshCustomlv() {
        List<String> names = new ArrayList<>();
        for (VideoStreamBean bean : mStreamCapList) {
            names.add(bean.toString());
        }
        // Each row's text is the setting's toString().
        mCustomLv.setAdapter(new ArrayAdapter<>(mCustomLv.getContext(), android.R.layout.simple_list_item_single_choice, names));
        if (mStreamCapSelected >= 0) {
            mCustomLv.setItemChecked(mStreamCapSelected, true);
        }
        mCustomLv.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the chosen stream setting on the window's channel, first keeping the channel's former
     * one (once) in oldStreamArray; on success the window replays on that stream.
     */
    @Background
    public void getStreamCfg(int windowIndex, int streamType, ArrayList<CustomStreamBean> oldStreamArray, VideoStreamBean streamBean) {
        PlayView view = mWindows.get(windowIndex).getPlayView();
        ChannelInfoBean channel = view.getChannelInfoBean();
        if (channel == null) {
            return;
        }
        String deviceId = channel.getDeviceId();
        int chlIndex = channel.getVideoChlDetailInfoBean().dwChlIndex;
        // Uses the same monitor as setStreamCfgOnBack(), so a restore cannot run between the check
        // and the add.
        synchronized (oldStreamArray) {
            boolean kept = false;
            for (CustomStreamBean bean : oldStreamArray) {
                // Only the first change to a channel is recorded, so repeated changes still
                // restore the setting from before the first one.
                kept |= bean.getDeviceId().equals(deviceId) && bean.getChlIndex() == chlIndex;
            }
            VideoStreamBean old = c.a().getStreamCfg(deviceId, chlIndex, streamType);
            if (!kept && old != null) {
                oldStreamArray.add(new CustomStreamBean(deviceId, chlIndex, old));
            }
        }
        // A failed set takes its error code from c.a().i().
        int result = c.a().setStreamCfg(deviceId, chlIndex, streamType, streamBean) ? 0 : c.a().i();
        if (result == 0) {
            // On success the window switches to the stream type passed in and replays, so the new
            // setting is shown.
            view.setStreamType(streamType);
            result = play(view);
        }
        onSetStreamCfgFinish(result);
    }

    /** Puts back every stream setting that the custom list changed. */
    @Background
    public void setStreamCfgOnBack() {
        synchronized (mOldStreamArray) {
            for (CustomStreamBean bean : mOldStreamArray) {
                // Each recorded setting goes back to the aux stream, and the list is then cleared,
                // so a second call does nothing.
                c.a().setStreamCfg(bean.getDeviceId(), bean.getChlIndex(), PlayView.STREAM_AUX, bean.getVideoStreamBean());
            }
            mOldStreamArray.clear();
        }
    }

    @CheckedChange(R.id.act_yuntai)
    public void clickCloudControl(boolean flag) {
        mCoverView.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    @CheckedChange(R.id.act_brightness)
    public void clickActBrightness(boolean flag) {
        mCoverMenu2.setVisibility(flag ? View.VISIBLE : View.GONE);
        if (flag) {
            // The bar starts from the focused window's brightness.
            mBrightnessBar.setProgress(focusedView().getBrightness());
        }
    }

    @Click(R.id.act_alarmout)
    public void clickAlarmOut() {
        ChannelInfoBean channel = focusedView().getChannelInfoBean();
        if (channel == null) {
            ToastUtil.longShow(mContext, R.string.live_no_video);
        } else if (c.a().setAlarmOut(channel.getDeviceId())) {
            ToastUtil.longShow(mContext, R.string.live_alarm_out_done);
        } else {
            ToastUtil.longShow(mContext, ErrorCodeUtils.getStringByErrorCode(mContext, c.a().i(), true));
        }
    }

    /** Checked: the focused window plays today's recording from 00:00; unchecked: live again. */
    @CheckedChange(R.id.act_playback)
    public void clickPlayBack(boolean flag) {
        PlayView view = focusedView();
        if (view.getChannelInfoBean() == null) {
            ToastUtil.longShow(mContext, R.string.live_no_video);
            return;
        }
        if (!flag) {
            // Unchecking returns the window to live video.
            realPlayStart(view);
            return;
        }
        // Midnight of today in the phone's time zone: at 15:42 the start is today at 00:00:00.000.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        int result = view.startPlayBack(today.getTimeInMillis());
        if (result != 0) {
            ToastUtil.longShow(mContext, ErrorCodeUtils.getStringByErrorCode(mContext, result, true));
        }
    }

    @Click(R.id.mainMenu)
    public void ClickMainMenu() {
        viewGroup.setVisibility(viewGroup.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    private void upgradeDevice() {
        viewGroup.setVisibility(View.GONE);
        ChannelInfoBean channel = focusedView().getChannelInfoBean();
        if (channel == null) {
            ToastUtil.longShow(mContext, R.string.live_no_video);
            return;
        }
        // The callback starts the upgrade screen only while the fragment is still attached, since
        // the version check may finish after it has gone.
        final DeviceInfoBean device = c.a().d(channel.getDeviceId());
        CloudUpgradeManager.getInstance().checkVersion(device, new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    CloudUpgradeDetailAct_.intent(MainActFrag.this).extra("CloudUpgradeInfoBean", device)
                            .extra("isNeedNVR", true).start();
                }
            }
        });
    }

    private void upgradeChannel() {
        viewGroup.setVisibility(View.GONE);
        ChannelInfoBean channel = focusedView().getChannelInfoBean();
        if (channel == null) {
            ToastUtil.longShow(mContext, R.string.live_no_video);
        } else if (c.a().d(channel.getDeviceId()).getByDVRType() == 0) {
            ToastUtil.longShow(mContext, R.string.live_no_channels);
        } else {
            // The channel, not its device, goes to the upgrade screen, with isNeedNVR false.
            CloudUpgradeDetailAct_.intent(this).extra("CloudUpgradeInfoBean", channel).extra("isNeedNVR", false).start();
        }
    }
}
