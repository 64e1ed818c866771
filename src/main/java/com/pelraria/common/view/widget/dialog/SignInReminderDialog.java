/*
 * Shows a fixed-size, non-cancelable prompt asking the user to turn on sign-in reminders, with a
 * confirm button and a close icon. Construction inflates the layout, binds the views and
 * listeners, then sizes the window. Clicks are passed to a Listener supplied through setListener.
 */
package com.pelraria.common.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelraria.business.utils.DensityUtils;
import com.pelraria.lib.common.utils.ClickUtils;
import com.xyz.rundog.R;

public class SignInReminderDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView titleView;
    private TextView confirmView;
    private ImageView closeView;
    private Listener listener;

    public SignInReminderDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // The layout must be set before bindViews, since the lookups there search the dialog's
        // content.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_open_signin_calendar_reminder, null);
        setContentView(view);
        bindViews();
        bindListeners();
        adjustWindow();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void bindViews() {
        closeView = findViewById(R.id.img_close);
        confirmView = findViewById(R.id.tv_confirm);
        titleView = findViewById(R.id.tv_title);
        String differentColor = context.getString(R.string.dialog_signin_calendar_title_txt_diff_color);
        // The title is built as HTML so only the middle word takes the colour from the string
        // resource.
        titleView.setText(Html.fromHtml("开启" + "<font color=\"" + differentColor + "\">签到</font>提醒"));
    }

    private void bindListeners() {
        closeView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    private void adjustWindow() {
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 300 dp by 350 dp, converted to pixels with DensityUtils.
        lp.width = DensityUtils.dp2px(300);
        lp.height = DensityUtils.dp2px(350);

        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        // Throttled clicks are ignored.
        if (!ClickUtils.isClickAllowed()) {
            return;
        }
        switch (view.getId()) {
            case R.id.img_close:
                // The dialog is dismissed only when a listener is set, after that listener has
                // run; with no listener and no cancel option, both buttons leave it open.
                if (listener != null) {
                    listener.onClose();
                    dismiss();
                }
                break;
            case R.id.tv_confirm:
                if (listener != null) {
                    listener.onConfirm();
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onClose();

        void onConfirm();
    }
}
