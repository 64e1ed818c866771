/*
 * Hosts three login panels (one-key, mobile and weixin) behind a row of tabs. Tapping a tab runs
 * resetTabs, then hides that tab and shows its panel. The akey and weixin panels report back
 * through the one shared LoginCallback, which drives the loading dialog and ends in
 * finishWithSuccess; the mobile panel uses its own callback. The extras read in initData decide
 * what the one-key panel shows, and the bundle is handed on when login finishes or is rerouted.
 */
package com.pelraria.busniess.login.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelraria.business.app.base.BaseActivity;
import com.pelraria.business.common.view.dialog.LoadingDialog;
import com.pelraria.business.common.view.dialog.LoadingDialogFactory;
import com.pelraria.business.stats.EventReporter;
import com.pelraria.busniess.login.flow.OneKeyLoginManager;
import com.pelraria.busniess.login.view.widget.AkeyLoginView;
import com.pelraria.busniess.login.view.widget.MobileLoginView;
import com.pelraria.busniess.login.view.widget.WeixinLoginView;
import com.pelraria.lib.common.utils.ClickUtils;
import com.pelraria.lib.common.utils.ScreenUtils;
import com.sh.sdk.shareinstall.a_2;
import com.xyz.rundog.R;

public class AKeyLoginActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private LinearLayout akeyLayout;
    private LinearLayout weixinLayout;
    private LinearLayout mobileLayout;
    private LinearLayout bottomTab;

    private MobileLoginView mobileLoginView;
    private WeixinLoginView weixinLoginView;
    private AkeyLoginView akeyLoginView;

    private LoadingDialog loadingDialog;

    private int operatorType;
    private Bundle bundle;

    /**
     * One instance is shared by the akey and weixin panels and forwards their loading and finish
     * events to this activity's private methods.
     */
    private LoginCallback callback = new LoginCallback() {
        @Override
        public void showLoading() {
            AKeyLoginActivity.this.showLoading();
        }

        @Override
        public void hideLoading() {
            AKeyLoginActivity.this.hideLoading();
        }

        @Override
        public void onLoginFinished() {
            AKeyLoginActivity.this.finishWithSuccess();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_a_key_login);
        initViews();
        initData();
        initListeners();
        a_2.a().a(OneKeyLoginManager.getInstance(activity).getOperatorCode(), "10004");
        EventReporter.report("2030001", "page", "", "", "1", "show");
    }

    private void initViews() {
        View vTop = findViewById(R.id.view_top);
        ScreenUtils.fitStatusBar(activity, vTop);
        backButton = findViewById(R.id.iv_back);
        akeyLayout = findViewById(R.id.ll_akey);
        weixinLayout = findViewById(R.id.ll_weixin);
        mobileLayout = findViewById(R.id.ll_mobile);
        bottomTab = findViewById(R.id.ll_tab_bottom);
        mobileLoginView = findViewById(R.id.view_moblie_login);
        weixinLoginView = findViewById(R.id.view_weixin_login);
        akeyLoginView = findViewById(R.id.view_akey_login);
    }

    private void initData() {
        // The bundle may be null when no extra was set; it is only passed on to
        // OneKeyLoginManager.
        bundle = getIntent().getBundleExtra("bundle");
        // A missing operatorType defaults to 1. Only types 1 and 2 fill the one-key panel with the
        // number and agreement text; type 3 is handled later, when the akey tab is clicked, by
        // rerouting.
        operatorType = getIntent().getIntExtra("operatorType", 1);
        if (operatorType == 1 || operatorType == 2) {
            String mobile = getIntent().getStringExtra("mobile");
            akeyLoginView.showMobileAndAgreement(mobile, operatorType);
        }
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        akeyLayout.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);
        mobileLayout.setOnClickListener(this);
        mobileLoginView.setMobileLoginListener(new MobileLoginView.MobileLoginCallback() {
            @Override
            public void onLoginSuccess() {
                finishWithSuccess();
            }

            @Override
            public void onCaptchaRequired() {
                // Once a captcha is required the tab row stays hidden, because resetTabs never
                // touches bottomTab and nothing else here shows it again.
                bottomTab.setVisibility(View.GONE);
            }
        });
        weixinLoginView.setLoginCallback(callback);
        akeyLoginView.setLoginCallback(callback);
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickUtils does not allow are ignored before any panel switch or report.
        if (!ClickUtils.isClickAllowed()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_akey:
                if (operatorType == 3) {
                    // For type 3 the one-key panel is never shown. Login is rerouted through
                    // OneKeyLoginManager, and this screen finishes one second later unless it has
                    // already finished.
                    OneKeyLoginManager.getInstance(activity).routeToLogin(activity, bundle);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isPageFinished()) {
                                return;
                            }
                            finish();
                        }
                    }, 1000);
                } else {
                    // resetTabs first restores every tab and hides every panel, so the next two
                    // lines leave only the tapped tab hidden and only its panel shown.
                    resetTabs();
                    akeyLayout.setVisibility(View.GONE);
                    akeyLoginView.setVisibility(View.VISIBLE);
                    EventReporter.report("2030001", "page", "", "", "2", "show");
                }
                break;
            case R.id.ll_mobile:
                resetTabs();
                mobileLayout.setVisibility(View.GONE);
                mobileLoginView.setVisibility(View.VISIBLE);
                EventReporter.report("2030001", "page", "", "", "3", "show");
                break;
            case R.id.ll_weixin:
                resetTabs();
                weixinLayout.setVisibility(View.GONE);
                weixinLoginView.setVisibility(View.VISIBLE);
                EventReporter.report("2030001", "page", "", "", "1", "show");
                break;
        }

    }

    /**
     * Puts the screen in its neutral state: all three tabs visible and all three panels gone. Each
     * caller then hides one tab and shows one panel.
     */
    private void resetTabs() {
        akeyLayout.setVisibility(View.VISIBLE);
        mobileLayout.setVisibility(View.VISIBLE);
        weixinLayout.setVisibility(View.VISIBLE);
        akeyLoginView.setVisibility(View.GONE);
        mobileLoginView.setVisibility(View.GONE);
        weixinLoginView.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key cancels login and finishes the screen. It returns false instead of passing
        // the event to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelLogin();
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the mobile view's countdown and closes a showing loading dialog, so neither
        // outlives the screen.
        mobileLoginView.cancelCountdown();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showLoading() {
        // Both loading methods do nothing once isPageFinished is true, so a late callback from a
        // panel cannot reach the dialog of a closed screen.
        if (isPageFinished()) {
            return;
        }
        // The dialog is created once and reused; later calls only show it again.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(this);
            loadingDialog.show();
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        if (isPageFinished()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected boolean isDefaultBehaviorEnabled() {
        return false;
    }

    private void cancelLogin() {
        a_2.a().a(OneKeyLoginManager.getInstance(activity).getOperatorCode(), "10007");
        finish();
    }

    private void finishWithSuccess() {
        // The order matters. The dialog is closed while the page is still live (hideLoading does
        // nothing after finish), and the auth page is dismissed and the bundle handed to
        // handleLoginFrom before finish closes this screen.
        hideLoading();
        OneKeyLoginManager manager = OneKeyLoginManager.getInstance(activity);
        manager.dismissAuthPage();
        manager.handleLoginFrom(activity, bundle);
        finish();
    }

    /**
     * The contract the panels use to drive this activity: showLoading and hideLoading bracket a
     * request, and onLoginFinished ends the flow with success.
     */
    public interface LoginCallback {
        void showLoading();

        void hideLoading();

        void onLoginFinished();
    }
}
