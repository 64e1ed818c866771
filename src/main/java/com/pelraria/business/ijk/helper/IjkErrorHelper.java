package com.pelraria.business.ijk.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.xyz.rundog.R;

/**
 * Shows the one video-error dialog the player may have open at a time, with a close and a retry
 * button. init must run at start-up; the dialog texts come from that context.
 */
public class IjkErrorHelper {

    private static Context appContext;
    private static AlertDialog errorDialog;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Closes the dialog from an earlier error, if one is still open.
     */
    public static void reset() {
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
        errorDialog = null;
    }

    /**
     * Nothing is shown for a finishing activity. Either button closes the dialog first and then
     * calls the listener.
     */
    public static void showErrorDialog(Activity activity, final IjkErrorListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        reset();
        errorDialog = new AlertDialog.Builder(activity)
                .setMessage(appContext.getString(R.string.ijk_error_message))
                .setCancelable(false)
                .setNegativeButton(appContext.getString(R.string.ijk_error_close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        errorDialog = null;
                        if (listener != null) {
                            listener.onClose();
                        }
                    }
                })
                .setPositiveButton(appContext.getString(R.string.ijk_error_retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        errorDialog = null;
                        if (listener != null) {
                            listener.onRetry();
                        }
                    }
                })
                .create();
        errorDialog.show();
    }

    public interface IjkErrorListener {
        void onClose();

        void onRetry();
    }
}
