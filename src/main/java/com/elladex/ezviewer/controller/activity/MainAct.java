/*
 * Launcher activity that inflates act_main and adds the live-view fragment to main_frame only on a
 * fresh start. After a recreation the fragment manager restores the existing fragment, so a second
 * one is not added.
 */
package com.elladex.ezviewer.controller.activity;

import android.app.Activity;
import android.os.Bundle;

import com.app.phone.mobileez4view.R;
import com.elladex.ezviewer.controller.fragment.MainActFrag_;

/**
 * The launcher: holds the live view.
 */
public class MainAct extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.main_frame, MainActFrag_.builder().build()).commit();
        }
    }
}
