/*
 * Subclass of CloudUpgradeDetailAct that builds the upgrade-detail screen, using the same setup
 * order as the login screen. onCreate registers the "repeat" receiver and sets
 * act_cloud_upgrade_detail, which triggers onViewChanged to bind the progress bar, text views and
 * layouts. onViewChanged also wires the start-update and back clicks, then calls initView and
 * main. Dialogs, toasts, text, progress, visibility, data-set notifications and initViews are
 * posted to the main-thread handler, and they run in the order they were posted. The IPC, channel
 * and NVR update and status methods run on BackgroundExecutor, and nvrOverTime starts only after a
 * two-minute delay.
 */
package com.elladex.ezviewer.controller.activity;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.phone.mobileez4view.R;
import com.elladex.ezviewer.view.MyProgress;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CloudUpgradeDetailAct_ extends CloudUpgradeDetailAct implements HasViews, OnViewChangedListener {

	/**
	 * Fired by each setContentView override, so onViewChanged runs after every content change.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	private final IntentFilter intentFilter1_ = new IntentFilter();

	/**
	 * Passes every "repeat" broadcast to receivedHeartBeat, from init_ until onDestroy unregisters
	 * it.
	 */
	private final BroadcastReceiver receivedHeartBeatReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            receivedHeartBeat(intent);
        }

    };

	/**
	 * Every overridden UI method posts through this handler, so background tasks can call them
	 * directly.
	 */
	private Handler handler_ = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Makes this activity's notifier current while init_ and super.onCreate run, then restores
		// the previous one before the layout is set.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		setContentView(R.layout.act_cloud_upgrade_detail);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// Must come before setContentView below; once content is added, the window feature can no
		// longer be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		intentFilter1_.addAction("repeat");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(receivedHeartBeatReceiver_, intentFilter1_);
		
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static IntentBuilder_ intent(Context context) {
		return new IntentBuilder_(context);
	}

	public static IntentBuilder_ intent(Fragment fragment) {
		return new IntentBuilder_(fragment);
	}

	public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
		return new IntentBuilder_(fragment);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // The first back press (repeat count 0) goes to onBackPressed only below ECLAIR; every key
	    // event still reaches super.
	    if (SdkVersionHelper.getSdkInt() < Build.VERSION_CODES.ECLAIR && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            onBackPressed();
	    }
	    return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Each lookup returns null if the layout lacks the id. Only the two views that get click
		// listeners are null-checked here.
		progressBar_process = (MyProgress) hasViews.findViewById(R.id.progressBar_process);
		button_start_update = (Button) hasViews.findViewById(R.id.button_start_update);
		textView_updateDetail = (TextView) hasViews.findViewById(R.id.textView_updateDetail);
		textView_alreadyLastVersion = (TextView) hasViews.findViewById(R.id.textView_alreadyLastVersion);
		textView_currentVersion = (TextView) hasViews.findViewById(R.id.textView_currentVersion);
		textView_lastVersion = (TextView) hasViews.findViewById(R.id.textView_lastVersion);
		dividing_line = (TextView) hasViews.findViewById(R.id.dividing_line);
		textView_deviceName = (TextView) hasViews.findViewById(R.id.textView_deviceName);
		
		relativeLayout_currentVersion = (RelativeLayout) hasViews.findViewById(R.id.relativeLayout_currentVersion);
		linearLayout_newVersion = (LinearLayout) hasViews.findViewById(R.id.linearLayout_newVersion);
		relativeLayout_updateDetail = (RelativeLayout) hasViews.findViewById(R.id.relativeLayout_updateDetail);
		
		if (button_start_update != null) {
			button_start_update.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					clickStartUpdate();
				}
			});
		}
		
		// The back area is kept only in a local variable; no field holds it.
		View linearLayout_back = hasViews.findViewById(R.id.linearLayout_back);
		if (linearLayout_back != null) {
			linearLayout_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					clickBack();
				}
			});
		}
		
		// Runs once every field is bound and listeners are set. This is initView, the direct call,
		// unlike initViews, which is posted to the handler further down.
		initView();
		main();
	}

	@Override
	public void onDestroy() {
		// Runs before super.onDestroy, matching the registration in init_.
		unregisterReceiver(receivedHeartBeatReceiver_);
        super.onDestroy();
	}

	public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

		private Fragment fragment_;
		private android.support.v4.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, CloudUpgradeDetailAct_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			super(fragment.getActivity(), CloudUpgradeDetailAct_.class);
			fragment_ = fragment;
		}

		public IntentBuilder_(android.support.v4.app.Fragment fragment) {
			super(fragment.getActivity(), CloudUpgradeDetailAct_.class);
			fragmentSupport_ = fragment;
		}

		@Override
		public void startForResult(int requestCode) {
			// Prefers the support fragment, then the platform fragment, then the activity context.
			if (fragmentSupport_ != null) {
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else if (fragment_ != null) {
				fragment_.startActivityForResult(intent, requestCode);
			} else {
				super.startForResult(requestCode);
			}
		}
		

	}

	@Override
	public void dismissProgressDialog() {
		// Posted, so the dialog closes after this returns. A show call and a dismiss call made in
		// order on any thread keep that order on the main queue.
		handler_.post(new Runnable() {
			@Override
			public void run() {
				CloudUpgradeDetailAct_.super.dismissProgressDialog();
			}
		});
	}

	@Override
	public void showProgressDialog() {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				CloudUpgradeDetailAct_.super.showProgressDialog();
			}
		});
	}

	@Override
	public void toastInUiThread(final Context context, final String info) {
		// toastInUiThread and ToastInUIThread are two separate parent methods. Both are posted,
		// and each keeps the context and text from the time of the call.
		handler_.post(new Runnable() {
			@Override
			public void run() {
				CloudUpgradeDetailAct_.super.toastInUiThread(context, info);
			}
		});
	}

	@Override
	public void ToastInUIThread(final Context context, final String msg) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				CloudUpgradeDetailAct_.super.ToastInUIThread(context, msg);
			}
		});
	}

	@Override
	public void notifyIPCDataSetChanged() {
		// The IPC and general data-set notifications are posted separately, so each reaches the UI
		// thread in its own run.
		handler_.post(new Runnable() {
			@Override
			public void run() {
				CloudUpgradeDetailAct_.super.notifyIPCDataSetChanged();
			}
		});
	}

	@Override
	public void notifyDataSetChanged() {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				CloudUpgradeDetailAct_.super.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Views may only be changed on the main thread, so the change is posted there. The captured
	 * view and visibility are applied after this call returns.
	 */
	@Override
	public void setVisibility(final View view, final int visibility) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				CloudUpgradeDetailAct_.super.setVisibility(view, visibility);
			}
		});
	}

	@Override
	public void updateProgressText(final int progress, final String text) {
		// The progress and text are captured at call time. If several updates are queued, the last
		// one posted is shown last.
		handler_.post(new Runnable() {
			@Override
			public void run() {
				CloudUpgradeDetailAct_.super.updateProgressText(progress, text);
			}
		});
	}

	@Override
	public void updateText(final String text) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				CloudUpgradeDetailAct_.super.updateText(text);
			}
		});
	}

	@Override
	public void initViews() {
		// Posts the parent's initViews instead of running it at once, so it runs after any UI work
		// already queued.
		handler_.post(new Runnable() {
			@Override
			public void run() {
				CloudUpgradeDetailAct_.super.initViews();
			}
		});
	}

	@Override
	public void updateIPCVersion() {
		// Runs the IPC version update on a background thread with no delay. Any failure goes to
		// the default uncaught-exception handler, as in every task below.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					CloudUpgradeDetailAct_.super.updateIPCVersion();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void queueUpdateStatusIPC() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					CloudUpgradeDetailAct_.super.queueUpdateStatusIPC();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void updateChannelVersion() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					CloudUpgradeDetailAct_.super.updateChannelVersion();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void nvrOverTime() {
		// A delay of 2*60*1000 = 120000 ms, so the parent's nvrOverTime runs two minutes after
		// this call on a background thread. The timer starts when this method is called.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 2*60*1000, "") {
			@Override
			public void execute() {
				try {
					CloudUpgradeDetailAct_.super.nvrOverTime();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void queueUpdateStatusNVR() {
		// Starts the NVR status work at once on a background thread. This call does not wait for
		// it.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					CloudUpgradeDetailAct_.super.queueUpdateStatusNVR();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

}
