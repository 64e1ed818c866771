/*
 * Builds a dialog with no title from the dialog_common layout, fills in the message and the two
 * button labels, and sends the button taps to one Listener. Because the dialog is not cancelable,
 * the back key and taps outside it do not close it, so the buttons are the only way out.
 */
package com.pelraria.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.xyz.rundog.R;

/**
 * A message with cancel and confirm buttons. Cancel closes the dialog and reports onCancel;
 * confirm reports onConfirm and leaves the dialog open, so the flow that showed it decides when
 * it closes (see DialogFlowHelper.continueFlow).
 */
public class ConfirmDialog extends Dialog {

    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    public ConfirmDialog(Context context, String message, final Listener listener) {
        super(context);
        // Has to come before setContentView; asking for a window feature after the content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(false);

        TextView messageView = findViewById(R.id.tv_common_dialog_message);
        TextView cancelView = findViewById(R.id.tv_common_dialog_cancel);
        TextView confirmView = findViewById(R.id.tv_common_dialog_confirm);
        messageView.setText(message);
        cancelView.setText(R.string.common_dialog_cancel);
        confirmView.setText(R.string.common_dialog_confirm);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes before the listener runs, so onCancel sees the dialog already gone.
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the dialog open; with a null listener, confirm does nothing at all.
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }
}
