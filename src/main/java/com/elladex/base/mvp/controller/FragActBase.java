/*
 * Abstract Activity that the app's screens extend. onCreate registers the screen with EventBus and
 * onDestroy unregisters it, so onEventMainThread receives APIMessage events for the screen's whole
 * life. onResume calls refreshUI each time the screen comes back to the front, onActivityResult is
 * forwarded to onActivityResultCallback, and initView runs the context hook before the theme hook.
 * The class also keeps one lazily made, non-cancelable wait dialog per screen, and it finishes the
 * screen when a "repeat" broadcast arrives.
 */
package com.elladex.base.mvp.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.app.phone.mobileez4view.R;
import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.utils.ToastUtil;

import org.androidannotations.annotations.Receiver;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's screens: EventBus registration, the theme and context hooks, the "repeat"
 * heartbeat and a "please wait" dialog.
 */
public abstract class FragActBase extends Activity {
    /**
     * Null until the first showProgressDialog(), then reused for every later show on this screen.
     */
    private ProgressDialog mProgressDialog;

    public abstract void setSubClassContext();

    public abstract void iniTheme();

    public abstract void refreshUI();

    public abstract void onEventMainThread(APIMessage message);

    protected abstract void onActivityResultCallback(int requestCode, int resultCode, Intent data);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus of this package finds handlers by method name, and the abstract
        // onEventMainThread makes sure every screen has one for register() to find.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUI();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy(), so no event is delivered to a screen being
        // destroyed and the bus stops referencing it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onActivityResultCallback(requestCode, resultCode, data);
    }

    /**
     * The View-returning form that AndroidAnnotations' HasViews, implemented by the screens, names.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    public void initView() {
        setSubClassContext();
        iniTheme();
    }

    /**
     * The cloud says this account was logged in on another phone.
     */
    @Receiver(actions = "repeat")
    public void receivedHeartBeat(Intent intent) {
        ToastUtil.longShow(this, R.string.account_login_elsewhere);
        finish();
    }

    public void showProgressDialog() {
        // Built once; with setCancelable(false), Back does not close it, so each show has to be
        // followed by dismissProgressDialog().
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.dialog_message_please_waiting));
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
    }

    public void dismissProgressDialog() {
        // Does nothing when the dialog was never made or is already hidden, so callers can dismiss
        // on every exit path.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
