/*
 * Subclass of CloudAccountAct that builds the login screen and changes how some of its parent's
 * methods run. onCreate installs this activity's view-change notifier, registers a receiver for
 * "repeat" broadcasts and sets the layout. Setting the layout triggers onViewChanged, which binds
 * the view fields, attaches click and text listeners, then calls initView and main. Overridden UI
 * methods are posted to a main-thread handler, and checkRegIDBeforeLogin and checkCleanPushState
 * run on BackgroundExecutor, so callers return before the work runs. IntentBuilder_ starts this
 * activity from a Context or from either kind of fragment.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.phone.mobileez4view.R;
import com.elladex.ezviewer.view.EditTextDel;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CloudAccountAct_ extends CloudAccountAct implements HasViews, OnViewChangedListener {

	/**
	 * Collects the listener registered in init_. Each setContentView override fires it, so the
	 * view fields are bound again whenever the content is replaced.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	private final IntentFilter intentFilter1_ = new IntentFilter();

	/**
	 * Passes every intent matching intentFilter1_ to receivedHeartBeat. It stays registered from
	 * init_ until onDestroy.
	 */
	private final BroadcastReceiver receivedHeartBeatReceiver_ = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			receivedHeartBeat(intent);
		}
	};

	/**
	 * Bound to the main looper, so posted runnables run on the UI thread no matter which thread
	 * posts them.
	 */
	private Handler handler_ = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Makes this activity's notifier the current one, so the registerOnViewChangedListener
		// call in init_ attaches to it. The previous notifier is put back right after
		// super.onCreate.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// Runs before super.onCreate and before any content is set, because requestWindowFeature
		// fails once content has been added.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Runs after the notifier is restored. The overridden setContentView then notifies this
		// activity's own notifier, which calls onViewChanged.
		setContentView(R.layout.act_cloud_account);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		intentFilter1_.addAction("repeat");
		registerReceiver(receivedHeartBeatReceiver_, intentFilter1_);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Notifies only after super has inflated the content, so findViewById in onViewChanged can
		// find the new views.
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
		// On SDK levels below ECLAIR, the first press of the back key (repeat count 0) is routed
		// to onBackPressed by hand. Held-key repeats are skipped, and on every SDK level the event
		// still goes to super.
		if (SdkVersionHelper.getSdkInt() < Build.VERSION_CODES.ECLAIR && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// findViewById returns null for an id that the current layout lacks, so any of these
		// fields can be null. This is why each listener below is attached only after a null check.
		llSelectLanguage = (LinearLayout) hasViews.findViewById(R.id.acaSelectLanguage);
		etName = (EditTextDel) hasViews.findViewById(R.id.acaUserName);
		btnLogin = (Button) hasViews.findViewById(R.id.acaLogin);
		mTextView1 = hasViews.findViewById(R.id.textView1);
		mDropDownArea = (RelativeLayout) hasViews.findViewById(R.id.dropDownArea);
		mRelativeLayout1 = hasViews.findViewById(R.id.relativeLayout1);
		mAcaForgetPassWord = hasViews.findViewById(R.id.acaForgetPassWord);
		mRelativeLayout2 = hasViews.findViewById(R.id.relativeLayout2);
		etPass = (EditTextDel) hasViews.findViewById(R.id.acaPassWord);
		mAcaBack = hasViews.findViewById(R.id.acaBack);
		imgSelectLanguage = (ImageView) hasViews.findViewById(R.id.acaImgSelectLanguage);
		mLvAccount = (ListView) hasViews.findViewById(R.id.account_lv);
		mCbChoiceAccount = (CheckBox) hasViews.findViewById(R.id.choice_account_cb);
		
		// mAcaLogin and btnLogin point at the same button.
		mAcaLogin = btnLogin;
		
		// Tapping the root layout hides the account list through dismissLV.
		View rl_act_account = hasViews.findViewById(R.id.rl_act_account);
		if (rl_act_account != null) {
			rl_act_account.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dismissLV();
				}
			});
		}
		if (llSelectLanguage != null) {
			llSelectLanguage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					clickSelectLanguage();
				}
			});
		}
		if (btnLogin != null) {
			btnLogin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					clickLogin();
				}
			});
		}
		if (mAcaBack != null) {
			mAcaBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clickBack();
				}
			});

		}
		if(mAcaForgetPassWord != null){
			mAcaForgetPassWord.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					clickForget();
				}
			});
		}

		View btn_register = hasViews.findViewById(R.id.acaRegistered);
		if (btn_register != null) {
			btn_register.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					clickRegister();
				}
			});
		}
		// Looks up the acaUserName view again as a local TextView that shadows the etName field.
		// beforeNameChanged runs before each edit and onUserNameChanged during it;
		// afterTextChanged does nothing.
		TextView etName = (TextView) hasViews.findViewById(R.id.acaUserName);
		if (etName != null) {
			etName.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					beforeNameChanged();
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					onUserNameChanged();
				}
			});
		}
		// The password field reports only onTextChanged. The other two watcher callbacks are
		// empty.
		TextView etPassWord = (TextView) hasViews.findViewById(R.id.acaPassWord);
		if (etPassWord != null) {
			etPassWord.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					onPwChanged();
				}
			});
		}

		// Called last, after every field is bound and every listener is attached, so both methods
		// can use them. They run again on each later setContentView.
		initView();
		main();
	}

	@Override
	public void onDestroy() {
		// Undoes the registerReceiver call in init_, so the two must stay paired.
		unregisterReceiver(receivedHeartBeatReceiver_);
		super.onDestroy();
	}

	/**
	 * Holds at most one fragment, set by the constructor that was used. startForResult uses it to
	 * decide which component gets the result.
	 */
	public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

		private Fragment fragment_;
		private android.support.v4.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, CloudAccountAct_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			// Uses the fragment's activity as the Context, so the fragment must be attached when
			// the builder is made.
			super(fragment.getActivity(), CloudAccountAct_.class);
			fragment_ = fragment;
		}

		public IntentBuilder_(android.support.v4.app.Fragment fragment) {
			super(fragment.getActivity(), CloudAccountAct_.class);
			fragmentSupport_ = fragment;
		}

		@Override
		public void startForResult(int requestCode) {
			// Checks the support fragment first, then the platform fragment, then falls back to
			// the Context. The result goes back to whichever one started the activity.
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
	public void showProgressDialog() {
		// Returns at once. The dialog is shown on a later turn of the main loop, even when the
		// caller is a background thread.
		handler_.post(new Runnable() {
			@Override
			public void run() {
				CloudAccountAct_.super.showProgressDialog();
			}
		});
	}

	@Override
	public void dismissProgressDialog() {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				CloudAccountAct_.super.dismissProgressDialog();
			}
		});
	}

	@Override
	public void completeCleanPushState(final boolean is_login, final String account) {
		// The arguments are final so the runnable can capture them; the parent method gets the
		// values as they were at call time.
		handler_.post(new Runnable() {
			@Override
			public void run() {
				CloudAccountAct_.super.completeCleanPushState(is_login, account);
			}
		});
	}

	@Override
	public void checkNetBeforeLogin() {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				CloudAccountAct_.super.checkNetBeforeLogin();
			}
		});
	}

	@Override
	public void cleanPushBeforeLogin() {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				CloudAccountAct_.super.cleanPushBeforeLogin();
			}
		});
	}

	@Override
	public void checkRegIDBeforeLogin() {
		// Zero delay, so the parent check starts on a background thread right away, and this call
		// returns without waiting for it.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					CloudAccountAct_.super.checkRegIDBeforeLogin();
				} catch (Throwable e) {
					// Sends any failure in the background task to the default uncaught-exception
					// handler, instead of letting it stay inside the executor.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void checkCleanPushState() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					CloudAccountAct_.super.checkCleanPushState();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

}
