/*
 * Builds the app's two-button question dialogs and a single shared wait dialog. showAskDialogNew
 * shows its dialog at once and returns it, reporting the pressed button as 1 or 0 to the optional
 * listener. The wait dialog lives in one static field: showProgressDialogAutoDismiss closes any
 * earlier one before showing its own, and a delayed task on the caller's Handler closes it and
 * toasts the timeout text if it is still showing. dismissProgressDialog closes and forgets the
 * current one.
 */
package com.elladex.base.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

/**
 * The app's ask and wait dialogs.
 */
public class DialogUtil {
    /**
     * The one wait dialog being tracked; because the field is static, it keeps its Context until
     * dismissProgressDialog() sets it back to null.
     */
    private static ProgressDialog progressDialog;

    public interface OnClickDialogBtnListenner {
        /**
         * @param buttonIndex 1 for the positive button, 0 for the negative one
         */
        void onClickDialogBtn(int buttonIndex);
    }

    public static AlertDialog showAskDialogNew(Context context, String title, String message, String positive,
                                               String negative, final OnClickDialogBtnListenner listener,
                                               boolean cancelable) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onClickDialogBtn(1);
                        }
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onClickDialogBtn(0);
                        }
                    }
                })
                .create();
        // Shown before it is returned, so the caller can close it later; cancelling a cancelable
        // dialog reports no button.
        dialog.show();
        return dialog;
    }

    /**
     * Shows a wait dialog; if it still shows after {@code ms}, it is dismissed and the timeout
     * string is toasted.
     */
    public static void showProgressDialogAutoDismiss(final Context context, String title, String message,
                                                     final int timeoutResId, long ms, Handler handler) {
        dismissProgressDialog();
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
        progressDialog = dialog;
        // The task holds its own dialog, not the static field, so a newer dialog shown in the
        // meantime is left alone; if this one was already closed, the task does nothing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    ToastUtil.longShow(context, timeoutResId);
                }
            }
        }, ms);
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
