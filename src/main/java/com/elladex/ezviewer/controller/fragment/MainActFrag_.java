/*
 * Extends MainActFrag to bind its views and listeners once the view exists, and to move a set of
 * its methods onto fixed threads. onCreate installs this instance's notifier while init_ registers
 * the fragment on it. onCreateView keeps or inflates the root, and onViewCreated fires the
 * notifier, which calls onViewChanged to assign every view field, attach click and check
 * listeners, and finally run initView and init. Overrides that touch the UI post the superclass
 * call to a main-looper Handler, some after a delay, while playback and stream-configuration
 * overrides hand the superclass call to BackgroundExecutor and return at once. FragmentBuilder_
 * creates instances that carry arguments.
 */
package com.elladex.ezviewer.controller.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.app.phone.mobileez4view.R;
import com.elladex.base.mvp.view.viewpager.FlowIndicator;
import com.elladex.ezviewer.model.db.bean.CustomStreamBean;
import com.elladex.ezviewer.model.db.bean.VideoStreamBean;
import com.elyt.airplayer.PlayView;
import com.elyt.airplayer.bean.ChannelInfoBean;
import com.gridmove.jitter.view.DragDropPageView;
import com.gridmove.jitter.view.PlayContainView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActFrag_ extends MainActFrag implements HasViews, OnViewChangedListener
{

    /**
     * Root view stored by onCreateView; it stays null before that, and while it is null
     * findViewById returns null for every id.
     */
    private View contentView_;
    /**
     * Per-instance notifier: it gathers listeners registered during onCreate and fires them from
     * onViewCreated, so the binding in onViewChanged happens once per created view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so every runnable posted here runs on the UI thread whichever
     * thread made the call.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * The static notifier is swapped to this instance's before init_ so that init_'s registration
     * lands on onViewChangedNotifier_. It is restored afterwards so that registrations made later
     * by other components do not go to this fragment. Registration also happens before
     * super.onCreate runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Searches only beneath the fragment's own root, not the activity. This is the lookup
     * onViewChanged uses through HasViews.
     */
    @Override
    public View findViewById(int id)
    {
        if (contentView_ == null)
        {
            return null;
        } else
        {
            return contentView_.findViewById(id);
        }
    }

    /**
     * A view returned by the superclass takes priority, and act_live is inflated only when super
     * returns null. attachToRoot is false, so the container is not modified here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null)
        {
            contentView_ = inflater.inflate(R.layout.act_live, container, false);
        }
        return contentView_;
    }

    /**
     * Registers on whichever notifier is current at the time. It is called only from onCreate,
     * while onViewChangedNotifier_ is installed.
     */
    private void init_(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super.onViewCreated, so the superclass's onViewCreated runs before any of
        // the view fields below are assigned.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        // Each lookup returns null when the inflated layout has no such id. That is why every
        // listener below is attached only behind a null check, and a missing view silently gets no
        // handler.
        videoLaggyHint = (TextView)hasViews.findViewById(R.id.videoLaggyHint);
        cbMaLiu = (CheckBox)hasViews.findViewById(R.id.act_maliu);
        chk_PlayAudio = (CheckBox)hasViews.findViewById(R.id.act_PlayAudio);
        videoLaggyHintRl = hasViews.findViewById(R.id.videoLaggyHintRl);
        mMainTitle = (TextView)hasViews.findViewById(R.id.main_title);
        viewGroup = (ViewGroup)hasViews.findViewById(R.id.flyt_menu);
        chk_Record = (CheckBox)hasViews.findViewById(R.id.al_Record);
        mContentFrame = hasViews.findViewById(R.id.content_frame);
        mPageviewContanner = hasViews.findViewById(R.id.main_content);
        btSwitch = hasViews.findViewById(R.id.btSwitch);
        videoLaggyDelete = hasViews.findViewById(R.id.videoLaggyDelete);
        mMainCamera = hasViews.findViewById(R.id.mainCamera);
        mMainMbiaoBian = hasViews.findViewById(R.id.mainMbiaoBian);
        mFlowIndicator = (FlowIndicator)hasViews.findViewById(R.id.al_FlowIndicator);
        mMainMenu = hasViews.findViewById(R.id.mainMenu);
        HorizontalScrollView = (ViewGroup)hasViews.findViewById(R.id.HorizontalScrollView1);
        mRelative1 = hasViews.findViewById(R.id.relative1);
        // chk_Stream and cbMaLiu refer to the same CheckBox, so the listener set on cbMaLiu
        // further down also reacts to changes made through chk_Stream.
        chk_Stream = cbMaLiu;
        mBottom = hasViews.findViewById(R.id.LinearLayout1);
        _YunTaiCheckBox = (CheckBox)hasViews.findViewById(R.id.act_yuntai);
        mCoverView = hasViews.findViewById(R.id.coverView);
        mPageview = (DragDropPageView)hasViews.findViewById(R.id.pageview);
        mViewGroup = (ViewGroup)hasViews.findViewById(R.id.linearLayout1);
        mCoverMenu2 = hasViews.findViewById(R.id.coverMenu2);
        if (videoLaggyDelete != null)
        {
            videoLaggyDelete.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View view)
                {
                    deleteLaggyHint();
                }
            });
        }
        if (mMainCamera != null)
        {
            mMainCamera.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View view)
                {
                    clickDevices();
                }
            });
        }
        // Looked up only to attach a click handler and not stored in a field. act_sreccsshots,
        // act_brightness and act_playback are treated the same way.
        View act_alarmout = hasViews.findViewById(R.id.act_alarmout);
        if (act_alarmout != null)
        {
            act_alarmout.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View view)
                {
                    clickAlarmOut();
                }
            });
        }
        if (mMainMenu != null)
        {
            mMainMenu.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View view)
                {
                    ClickMainMenu();
                }
            });
        }
        View act_sreccsshots = hasViews.findViewById(R.id.act_sreccsshots);
        if (act_sreccsshots != null)
        {
            act_sreccsshots.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View view)
                {
                    clickCropScreenBtn();
                }
            });
        }
        if (btSwitch != null)
        {
            btSwitch.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View view)
                {
                    clickSwitch();
                }
            });
        }
        // Checked-change listeners fire on every state change, including setChecked calls made
        // from code. Setting these boxes programmatically therefore also runs clickCloudControl,
        // checkRecord and the other handlers.
        if (_YunTaiCheckBox != null)
        {
            _YunTaiCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    clickCloudControl(isChecked);
                }
            });
        }
        CompoundButton act_brightness = (CompoundButton)hasViews.findViewById(R.id.act_brightness);
        if (act_brightness != null)
        {
            act_brightness.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    clickActBrightness(isChecked);
                }
            });
        }
        if (chk_Record != null)
        {
            chk_Record.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    checkRecord(isChecked);
                }
            });
        }
        if (cbMaLiu != null)
        {
            cbMaLiu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    clickMaliuExchange(isChecked);
                }
            });
        }
        if (chk_PlayAudio != null)
        {
            chk_PlayAudio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    checkPlayAudioBtn(isChecked);
                }
            });
        }
        CompoundButton act_playback = (CompoundButton)hasViews.findViewById(R.id.act_playback);
        if (act_playback != null)
        {
            act_playback.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    clickPlayBack(isChecked);
                }
            });
        }
        // Runs last, after all fields and listeners are set, so initView and init can rely on the
        // bindings. Any checked state they change will already trigger the listeners above.
        initView();
        init();
    }

    /**
     * Runs the superclass hide on the main thread 300 ms later and returns at once. Ordering
     * example: hide called at t=0 and showLoadingView posted at t=100 ms gives a show at about 100
     * ms and a hide at 300 ms, leaving the view hidden.
     */
    @Override
    public void hideLoadingView(final PlayContainView playContainView)
    {
        handler_.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                MainActFrag_.super.hideLoadingView(playContainView);
            }
        }, 300L);
    }

    /**
     * Delayed by 100 ms on the main thread. The view and text references are captured as they are
     * when the call is made.
     */
    @Override
    public void setLoadingText(final View contentView, final String msg)
    {
        handler_.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                MainActFrag_.super.setLoadingText(contentView, msg);
            }
        }, 100L);
    }

    /**
     * Posted without delay, but it still runs asynchronously even when called on the main thread:
     * it starts only after the current message finishes.
     */
    @Override
    public void refreshCustomlv()
    {
        handler_.post(new Runnable()
        {

            @Override
            public void run()
            {
                MainActFrag_.super.refreshCustomlv();
            }
        });
    }

    /**
     * Posted to the main thread, so the focus change is not applied yet when this returns.
     */
    @Override
    public void indexPlayViewFocus(final boolean enabled)
    {
        handler_.post(new Runnable()
        {

            @Override
            public void run()
            {
                MainActFrag_.super.indexPlayViewFocus(enabled);
            }
        });
    }

    /**
     * Lets callers on any thread change visibility. The change is applied only when the posted
     * runnable runs on the UI thread.
     */
    @Override
    public void setVisibility(final View view, final int visibility)
    {
        handler_.post(new Runnable()
        {

            @Override
            public void run()
            {
                MainActFrag_.super.setVisibility(view, visibility);
            }
        });
    }

    /**
     * The result int is handed through unchanged to the superclass on the main thread, so it can
     * be called from the background tasks below.
     */
    @Override
    public void onSetStreamCfgFinish(final int result)
    {
        handler_.post(new Runnable()
        {

            @Override
            public void run()
            {
                MainActFrag_.super.onSetStreamCfgFinish(result);
            }
        });
    }

    /**
     * Count is captured when the call is made, and the superclass layout change runs later on the
     * UI thread.
     */
    @Override
    public void initScreenMode(final int count)
    {
        handler_.post(new Runnable()
        {

            @Override
            public void run()
            {
                MainActFrag_.super.initScreenMode(count);
            }
        });
    }

    /**
     * Each call posts its own runnable, so two quick calls cause two refreshes rather than one.
     */
    @Override
    public void refresh()
    {
        handler_.post(new Runnable()
        {

            @Override
            public void run()
            {
                MainActFrag_.super.refresh();
            }
        });
    }

    /**
     * Redirected to the main thread like the other UI callbacks, in posting order relative to
     * them.
     */
    @Override
    public void onCompleteQuery()
    {
        handler_.post(new Runnable()
        {

            @Override
            public void run()
            {
                MainActFrag_.super.onCompleteQuery();
            }
        });
    }

    /**
     * Value is captured at call time and applied on the UI thread after the current message
     * completes.
     */
    @Override
    public void initMaliuValue(final int value)
    {
        handler_.post(new Runnable()
        {

            @Override
            public void run()
            {
                MainActFrag_.super.initMaliuValue(value);
            }
        });
    }

    /**
     * Shown with no delay, unlike the 300 ms hide, so a show posted after a hide can still be
     * undone by that hide.
     */
    @Override
    public void showLoadingView(final PlayContainView playContainView)
    {
        handler_.post(new Runnable()
        {

            @Override
            public void run()
            {
                MainActFrag_.super.showLoadingView(playContainView);
            }
        });
    }

    @Override
    public void startPausePlayViewsExceptCurrentPage()
    {
        // The work is handed to BackgroundExecutor.execute instead of running inline, so it
        // completes after this method returns. This hand-off passes 50 as its second argument
        // where all the others pass 0; keep that value when editing.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 50, "")
        {

            @Override
            public void execute()
            {
                // A Throwable from the superclass call is passed to the process-wide default
                // uncaught-exception handler along with the worker thread, instead of propagating
                // out of execute. Every background override below uses the same wrapping.
                try
                {
                    MainActFrag_.super.startPausePlayViewsExceptCurrentPage();
                }
                catch (Throwable e)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Runs on a BackgroundExecutor thread and returns before the stream type is applied, so
     * callers cannot observe when it finishes.
     */
    @Override
    public void setRealPlayStream(final PlayView playView, final int streamType)
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
        {

            @Override
            public void execute()
            {
                try
                {
                    MainActFrag_.super.setRealPlayStream(playView, streamType);
                }
                catch (Throwable e)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The list reference is captured, not copied, so changes the caller makes to channelInfos
     * after this returns can be seen by the background task.
     */
    @Override
    public void startPlay(final List<ChannelInfoBean> channelInfos, final boolean isReset)
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
        {

            @Override
            public void execute()
            {
                try
                {
                    MainActFrag_.super.startPlay(channelInfos, isReset);
                }
                catch (Throwable e)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Returns before anything is saved. Work that must finish before the process ends cannot
     * assume completion when this call returns.
     */
    @Override
    public void saveRealWhenAppKilled()
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
        {

            @Override
            public void execute()
            {
                try
                {
                    MainActFrag_.super.saveRealWhenAppKilled();
                }
                catch (Throwable e)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Submitted as a separate task, so nothing in this class orders it relative to a later
     * resumePlayViews or stopPlayViews call.
     */
    @Override
    public void pausePlayViews(final int isAP)
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
        {

            @Override
            public void execute()
            {
                try
                {
                    MainActFrag_.super.pausePlayViews(isAP);
                }
                catch (Throwable e)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Like the other playback controls, it only enqueues the superclass call and reports no
     * completion to the caller.
     */
    @Override
    public void stopPlayViews()
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
        {

            @Override
            public void execute()
            {
                try
                {
                    MainActFrag_.super.stopPlayViews();
                }
                catch (Throwable e)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Takes the PlayView reference at call time. The stop itself runs later on a worker thread,
     * not on the UI thread.
     */
    @Override
    public void realPlayStop(final PlayView curPlayView)
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
        {

            @Override
            public void execute()
            {
                try
                {
                    MainActFrag_.super.realPlayStop(curPlayView);
                }
                catch (Throwable e)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Pairs with realPlayStop. Each call is a separate task, so a quick start then stop on the
     * same view is not ordered by this class.
     */
    @Override
    public void realPlayStart(final PlayView curPlayView)
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
        {

            @Override
            public void execute()
            {
                try
                {
                    MainActFrag_.super.realPlayStart(curPlayView);
                }
                catch (Throwable e)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Background counterpart of pausePlayViews. It returns immediately, with the same lack of
     * ordering between tasks.
     */
    @Override
    public void resumePlayViews()
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
        {

            @Override
            public void execute()
            {
                try
                {
                    MainActFrag_.super.resumePlayViews();
                }
                catch (Throwable e)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * oldStreamArray and streamBean are passed by reference to the worker thread. Changing them on
     * the caller's side while the task runs affects what the superclass reads.
     */
    @Override
    public void getStreamCfg(final int windowIndex, final int streamType, final ArrayList<CustomStreamBean> oldStreamArray, final VideoStreamBean streamBean)
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
        {

            @Override
            public void execute()
            {
                try
                {
                    MainActFrag_.super.getStreamCfg(windowIndex, streamType, oldStreamArray, streamBean);
                }
                catch (Throwable e)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Window index and stream type are copied as ints at call time, so later changes by the caller
     * do not affect the request.
     */
    @Override
    public void getStreamCap(final int windowIndex, final int streamType)
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
        {

            @Override
            public void execute()
            {
                try
                {
                    MainActFrag_.super.getStreamCap(windowIndex, streamType);
                }
                catch (Throwable e)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * selectList is captured by reference, like the list in startPlay, and is not copied before
     * the task runs.
     */
    @Override
    public void stopPlayViewsEx(final List<Integer> selectList)
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
        {

            @Override
            public void execute()
            {
                try
                {
                    MainActFrag_.super.stopPlayViewsEx(selectList);
                }
                catch (Throwable e)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The int flag is forwarded unchanged to the superclass on a worker thread.
     */
    @Override
    public void changePlayViewsInPage(final int isChangeAudio)
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
        {

            @Override
            public void execute()
            {
                try
                {
                    MainActFrag_.super.changePlayViewsInPage(isChangeAudio);
                }
                catch (Throwable e)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Runs on a worker thread. onSetStreamCfgFinish above is the main-thread path for reporting a
     * result from such background work.
     */
    @Override
    public void setStreamCfgOnBack()
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
        {

            @Override
            public void execute()
            {
                try
                {
                    MainActFrag_.super.setStreamCfgOnBack();
                }
                catch (Throwable e)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * build always creates MainActFrag_ rather than a plain MainActFrag, so built fragments get
     * the view binding and thread routing. The arguments gathered by the builder are set before it
     * is returned.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, MainActFrag>
    {

        @Override
        public MainActFrag build()
        {
            MainActFrag_ fragment_ = new MainActFrag_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
