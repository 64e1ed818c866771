/*
 * A dialog that consumes the back key and reports its visibility to an optional LoadStateCallback:
 * onStart after it is shown and onFinish before it is dismissed.
 */
package android.support.shadow.rewardvideo.view;

import android.app.Dialog;
import android.content.Context;
import android.support.shadow.rewardvideo.listener.LoadStateCallback;
import android.view.KeyEvent;

public class CallbackDialog extends Dialog {

    private LoadStateCallback listener;

    public CallbackDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true swallows back presses, so this key can't close the dialog; other keys
            // get default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setListener(LoadStateCallback listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // onStart follows super.show so the listener runs with the dialog already on screen.
        super.show();
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void dismiss() {
        // onFinish runs before super.dismiss and fires on every dismiss call, including repeated
        // ones.
        if (listener != null) {
            listener.onFinish();
        }
        super.dismiss();
    }
}
