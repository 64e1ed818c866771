package com.pelraria.common.dialog;

import android.app.Activity;

/**
 * A two-step dialog flow: show() asks for confirmation; after onConfirm the caller calls
 * continueFlow(), which closes the confirmation and completes the flow.
 */
public class DialogFlowHelper {

    public interface Callback {
        void onComplete();
    }

    private static ConfirmDialog currentDialog;

    public static void show(Activity activity, ConfirmDialog.Listener listener) {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        currentDialog = new ConfirmDialog(activity,
                activity.getString(com.xyz.rundog.R.string.dialog_flow_confirm_message), listener);
        currentDialog.show();
    }

    public static void continueFlow(Callback callback) {
        if (currentDialog != null) {
            if (currentDialog.isShowing()) {
                currentDialog.dismiss();
            }
            currentDialog = null;
        }
        if (callback != null) {
            callback.onComplete();
        }
    }
}
