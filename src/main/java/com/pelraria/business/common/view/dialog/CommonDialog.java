package com.pelraria.business.common.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.xyz.rundog.R;

/**
 * A message with a cancel and a confirm button. Each button closes the dialog and then hands the
 * tag given at creation back to the callback, so one callback can serve several dialogs. The
 * dialog can only be left through its buttons.
 */
public class CommonDialog {

    private final Dialog dialog;

    private CommonDialog(Context context, String message, String cancelText, String confirmText,
            final String tag, final ConfirmDialogCallback callback) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_common);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(false);

        TextView messageView = dialog.findViewById(R.id.tv_common_dialog_message);
        TextView cancelView = dialog.findViewById(R.id.tv_common_dialog_cancel);
        TextView confirmView = dialog.findViewById(R.id.tv_common_dialog_confirm);
        messageView.setText(message);

        // Without a cancel text only the confirm button is shown.
        if (TextUtils.isEmpty(cancelText)) {
            cancelView.setVisibility(View.GONE);
        } else {
            cancelView.setText(cancelText);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onCancel(tag);
                    }
                }
            });
        }
        confirmView.setText(confirmText);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onConfirm(tag);
                }
            }
        });
    }

    /**
     * Cancel and confirm buttons with the default texts.
     */
    public static CommonDialog createConfirmDialog(Activity activity, String message, String tag,
            ConfirmDialogCallback callback) {
        return new CommonDialog(activity, message, activity.getString(R.string.common_dialog_cancel),
                activity.getString(R.string.common_dialog_confirm), tag, callback);
    }

    /**
     * Cancel and confirm buttons with the given texts.
     */
    public static CommonDialog createConfirmDialog(Activity activity, String message, String cancelText,
            String confirmText, String tag, ConfirmDialogCallback callback) {
        return new CommonDialog(activity, message, cancelText, confirmText, tag, callback);
    }

    /**
     * A single confirm button.
     */
    public static CommonDialog createTipDialog(Activity activity, String message, String tag,
            ConfirmDialogCallback callback) {
        return new CommonDialog(activity, message, null, activity.getString(R.string.common_dialog_confirm),
                tag, callback);
    }

    /**
     * Cancel and exit buttons.
     */
    public static CommonDialog createExitDialog(Context context, String message, String tag,
            ConfirmDialogCallback callback) {
        return new CommonDialog(context, message, context.getString(R.string.common_dialog_cancel),
                context.getString(R.string.common_dialog_exit), tag, callback);
    }

    public void showDialog() {
        dialog.show();
    }

    public interface ConfirmDialogCallback {
        void onCancel(String tag);

        void onConfirm(String tag);
    }
}
