package com.taldevex.app.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one "please wait" dialog. It is shown only over an Activity; with another context the wait
 * goes on without a dialog.
 */
public class DialogTools {
    private static ProgressDialog waitingDialog;

    public static void showWaittingDialog(Context context) {
        closeWaittingDialog();
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        waitingDialog = new ProgressDialog(context);
        waitingDialog.setMessage("请稍候...");
        waitingDialog.setCancelable(true);
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.show();
    }

    public static void closeWaittingDialog() {
        if (waitingDialog != null) {
            try {
                waitingDialog.dismiss();
            } catch (RuntimeException e) {
                // its window is already gone with its activity
            }
            waitingDialog = null;
        }
    }
}
