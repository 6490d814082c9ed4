package com.elladex.base.utils;

import android.util.Log;

/**
 * Logging that writes through android.util.Log only when the caller's flag is true.
 */
public class KLog {
    private static final String TAG = "EzViewer";

    public static void i(boolean debug, String msg) {
        if (debug) {
            Log.i(TAG, msg);
        }
    }

    /**
     * Logs the name of the calling method.
     */
    public static void i(boolean debug) {
        if (debug) {
            StackTraceElement caller = new Throwable().getStackTrace()[1];
            Log.i(TAG, caller.getClassName() + "." + caller.getMethodName());
        }
    }

    public static void w(boolean debug, String msg) {
        if (debug) {
            Log.w(TAG, msg);
        }
    }

    public static void e(boolean debug, String msg) {
        if (debug) {
            Log.e(TAG, msg);
        }
    }

    public static String wrapKeyValue(String key, Object value) {
        return key + "=" + value;
    }
}
