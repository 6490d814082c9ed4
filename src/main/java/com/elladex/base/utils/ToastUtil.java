/*
 * Shows long toasts from any thread. On the main looper the toast is made at once; from any other
 * thread it is posted through one shared main-thread Handler. The resource overload looks up the
 * string first, on the calling thread.
 */
package com.elladex.base.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Long toasts, shown on the main thread whichever thread asks.
 */
public class ToastUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void longShow(Context context, int resId) {
        longShow(context, context.getString(resId));
    }

    public static void longShow(final Context context, final String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
