/*
 * Forces the given activity into portrait by setting its requested screen orientation.
 */
package com.elladex.base.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class AbScreenUtil {
    public static void setPortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
