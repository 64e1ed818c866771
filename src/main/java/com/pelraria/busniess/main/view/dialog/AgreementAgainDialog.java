/*
 * Shows a fixed-width, centered dialog with agree and disagree buttons that cannot be closed by
 * back or an outside touch. Showing it reports a page event, and each click that ClickUtils allows
 * reports its own click event and forwards to the Callback set through setCallback. With no
 * callback set, button clicks do nothing, not even the report.
 */
package com.pelraria.busniess.main.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelraria.business.stats.EventReporter;
import com.pelraria.business.utils.DensityUtils;
import com.pelraria.lib.common.utils.ClickUtils;
import com.xyz.rundog.R;

public class AgreementAgainDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView policyContent;
    private TextView disagreeView;
    private TextView agreeView;
    public AgreementAgainDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflated with a null parent, so the root element's layout params are not applied; the
        // window width is set in setupWindow instead.
        View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_agreement_again, null);
        setContentView(view);
        policyContent = (TextView)findViewById(R.id.tv_policy_content);
        disagreeView = findViewById(R.id.tv_disagree);
        agreeView = findViewById(R.id.tv_agree);
        disagreeView.setOnClickListener(this);
        agreeView.setOnClickListener(this);
        setupWindow();
        // Neither back nor a tap outside closes the dialog, and nothing in this class calls
        // dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void setupWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        android.view.WindowManager.LayoutParams params = window.getAttributes();
        // dp2px turns 300 dp into pixels for the current screen; the height keeps the window's
        // default.
        final int windowWidth = DensityUtils.dp2px(300);
        params.width = windowWidth;
        window.setAttributes(params);
    }

    @Override
    public void show() {
        super.show();
        // Reported after super.show(), so the event is logged on every call to show.
        EventReporter.report("1010013", "page", "", "", "", "show");
    }

    @Override
    public void onClick(View view) {
        // A click is dropped whenever ClickUtils.isClickAllowed() returns false.
        if (!ClickUtils.isClickAllowed()) {
            return;
        }
         // Both branches report only when a callback is set, so a click with no callback is
         // ignored entirely.
         switch(view.getId()){
             case R.id.tv_agree:{
                 if (callback != null) {
                     EventReporter.report("1010015", "entry", "", "", "", "click");
                     callback.onAgree();
                 }
                  break;
             }
             case R.id.tv_disagree:{
                 if (callback != null) {
                     EventReporter.report("1010014", "entry", "", "", "", "click");
                     callback.onDisagree();
                 }
                 break;
             }
         }
    }

    private Callback callback;

    public interface Callback {
        void onAgree();

        void onDisagree();
    }

    /**
     * A later call replaces the earlier callback, and passing null turns both buttons into no-ops.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
