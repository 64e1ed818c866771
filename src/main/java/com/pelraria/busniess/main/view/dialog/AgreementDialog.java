/*
 * Shows the user-agreement and privacy-policy dialog: a centered window sized 300 by 450 dp whose
 * body text is a formatted string with the app name filled in, two links that open the
 * service-agreement and privacy-policy pages through H5Navigator, and agree and disagree buttons.
 * Back and outside touches do not close it. Each click must first pass ClickUtils.isClickAllowed
 * and then reports an event; link clicks always open their page, while button clicks report and
 * call the Callback only when one has been set through setCallback. Showing it reports a page
 * event.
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

import com.pelraria.business.UrlConstants;
import com.pelraria.business.stats.EventReporter;
import com.pelraria.business.utils.DensityUtils;
import com.pelraria.busniess.nativeh5.navigation.H5Navigator;
import com.pelraria.lib.common.utils.ClickUtils;
import com.xyz.rundog.R;

/**
 * 用户协议和隐私协议弹框
 */

public class AgreementDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept from the constructor so link clicks can open pages with it.
     */
    private Context context;
    private TextView policyContent;
    private TextView serviceAgreementView;
    private TextView privacyPolicyView;
    private TextView disagreeView;
    private TextView agreeView;

    public AgreementDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_agreement, null);
        setContentView(view);
        policyContent = (TextView)findViewById(R.id.tv_policy_content);
        serviceAgreementView = findViewById(R.id.tv_service_agreement);
        privacyPolicyView = findViewById(R.id.tv_privacy_policy);
        disagreeView = findViewById(R.id.tv_disagree);
        agreeView = findViewById(R.id.tv_agree);

        // agreement_content is used as a format pattern with the app name as its only argument; if
        // the string has no format specifier the name is simply left out.
        String aContent = String.format(context.getString(R.string.agreement_content),context.getString(com.qq.e.R.string.app_name));
        policyContent.setText(aContent);
        serviceAgreementView.setOnClickListener(this);
        privacyPolicyView.setOnClickListener(this);
        disagreeView.setOnClickListener(this);
        agreeView.setOnClickListener(this);
        // Window size is set after setContentView, once the dialog window has its content.
        setupWindow();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void setupWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        android.view.WindowManager.LayoutParams params = window.getAttributes();
        final int windowWidth = DensityUtils.dp2px(300);
        // Both sizes are converted from dp so the window keeps the same physical size on screens
        // of any density; the body text has to fit in this fixed height.
        final int windowHeight = DensityUtils.dp2px(450);
        params.width = windowWidth;
        params.height = windowHeight;
        window.setAttributes(params);
    }

    @Override
    public void show() {
        super.show();
        EventReporter.report("1010008", "page", "", "", "", "show");
    }

    @Override
    public void onClick(View v) {
        // This guard covers all four views, so a refused click on a link neither reports nor opens
        // a page.
        if (!ClickUtils.isClickAllowed()) {
            return;
        }
        switch(v.getId()){
            case R.id.tv_service_agreement:{
                EventReporter.report("1010012", "entry", "", "", "", "click");
                // The link opens whether or not a callback is set, and the dialog is not dismissed
                // here.
                H5Navigator.openUrl(context,UrlConstants.SERVICE_AGREEMENT_URL);
                break;
            }
            case R.id.tv_privacy_policy:{
                EventReporter.report("1010011", "entry", "", "", "", "click");
                H5Navigator.openUrl(context,UrlConstants.PRIVACY_POLICY_URL);
                break;
            }
            case R.id.tv_agree:{
                // Like the disagree branch, with no callback there is neither a report nor an
                // action.
                if (callback != null) {
                    EventReporter.report("1010009", "entry", "", "", "", "click");
                    callback.onAgree();
                }
                break;
            }
            case R.id.tv_disagree:{
                if (callback != null) {
                    EventReporter.report("1010010", "entry", "", "", "", "click");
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
     * Only one callback is kept; a later call replaces it, and null makes the two buttons do
     * nothing.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

}
