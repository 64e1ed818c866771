/*
 * Shows a centred dialog that hosts a MobileLoginView, sized to the screen width minus 60dp and
 * full height. The constructor builds everything through init. Callers then use showWithListener
 * to display the dialog and give the view its callback, and resetLoginView to stop the view's
 * countdown. Back presses and outside taps don't close it, but the close icon does, and every
 * dismissal hides the soft keyboard through the static hideKeyboard helper.
 */
package com.pelraria.busniess.login.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.pelraria.business.utils.DensityUtils;
import com.pelraria.busniess.login.view.widget.MobileLoginView;
import com.pelraria.lib.common.utils.ScreenUtils;
import com.xyz.rundog.R;

public class LoginDialog extends Dialog {
    /**
     * Used for sizing and by the dismiss listener, which casts it to Activity, so the dialog must
     * be created with an Activity context.
     */
    private Context context;
    private ImageView closeButton;
    private MobileLoginView loginView;

    public LoginDialog(Context context) {
        super(context, R.style.WeslyDialog);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View loginContentView = LayoutInflater.from(context).inflate(R.layout.pet_dog_phone_login_dialog_item, null);
        setContentView(loginContentView);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        // Example: on a 1080px-wide screen where 60dp is 180px, the window is 900px wide.
        params.width = ScreenUtils.getScreenWidth(this.context) - DensityUtils.dp2px(60);
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        loginView = (MobileLoginView) findViewById(R.id.view_moblie_login);
        closeButton = (ImageView) findViewById(R.id.im_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Runs on every dismissal, whatever caused it, so a keyboard left open by the form's
        // inputs is closed.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideKeyboard((Activity) LoginDialog.this.context);
            }
        });
    }

    /**
     * Shows the dialog first and only then attaches the callback; if show() throws, the exception
     * is printed and the view gets no listener.
     */
    public void showWithListener(MobileLoginView.MobileLoginCallback callback) {
        try {
            show();
            loginView.setMobileLoginListener(callback);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Delegates to the view's cancelCountdown, leaving the dialog shown or hidden as it was.
     */
    public void resetLoginView() {
        loginView.cancelCountdown();
    }

    /**
     * Hides the soft keyboard using the window token of whichever view has focus; with no focused
     * view nothing happens, and any exception is printed instead of thrown.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            View decorView = activity.getCurrentFocus();
            if (decorView != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(decorView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
