/*
 * Screen for binding the account's phone number in one step. It shows the number passed as
 * secureMobile and agreement links chosen by operatorType, both taken from the launching Intent.
 * The login button runs a one-step authorization call: its callback object either hands the
 * operator token to SmsLogin or falls back to BindMobileActivity. SmsLogin's LoginCallback answers
 * close the loading dialog, and a successful bind toasts and finishes the screen. The dialog is
 * created once and reused, and showing or hiding it is skipped once the activity is finishing or
 * destroyed.
 */
package com.pelraria.busniess.personalcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelraria.business.UrlConstants;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.app.base.BaseActivity;
import com.pelraria.business.common.view.dialog.LoadingDialog;
import com.pelraria.business.common.view.dialog.LoadingDialogFactory;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.stats.EventReporter;
import com.pelraria.busniess.login.LoginCallbacks;
import com.pelraria.busniess.login.request.SmsLogin;
import com.pelraria.busniess.nativeh5.navigation.H5Navigator;
import com.pelraria.common.view.widget.TitleBar;
import com.pelraria.lib.common.utils.ActivityUtils;
import com.pelraria.lib.common.utils.ClickUtils;
import com.pelraria.lib.common.utils.NetworkUtil;
import com.pelraria.lib.common.utils.StringUtils;
import com.sh.sdk.shareinstall.f.f;
import com.xyz.rundog.R;

public class AKeyBindMobileActivity extends BaseActivity implements View.OnClickListener, LoginCallbacks.LoginCallback {
    /**
     * Passed to showLoading, where equality with this value selects the binding message; it is the
     * only value this class passes.
     */
    private final int bindMode = 2;//绑定模式为2
    /**
     * Read from the launching Intent; only "2" and "3" select an operator link in initAgreement.
     */
    private String operatorType; //运营商类型 2移动 3联通
    /**
     * Shown as-is in mobileText when non-empty; otherwise the view keeps its layout text.
     */
    private String secureMobile;
    private Button loginButton; //登录
    private TextView agreementText;
    private TextView mobileText;
    private LinearLayout otherMobileLayout;
    private LoadingDialog loadingDialog;
    /**
     * Built in initAgreement with this activity as its LoginCallback.
     */
    private SmsLogin bindPresenter;
    /**
     * Same object as this; string and colour lookups in initAgreement and AgreementSpan go through
     * it.
     */
    private Activity activity;

    /**
     * Goes through ActivityUtils with the caller's bundle, whose extras onCreate reads under the
     * keys operatorType and secureMobile.
     */
    public static void start(Context context, Bundle bundle) {
        ActivityUtils.startActivity(context, AKeyBindMobileActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_a_key_bind_mobile);
        // Must be set before initAgreement, which reads string resources through it; moving it
        // later would leave it null there.
        activity = this;
        Intent intent = getIntent();
        // Both extras stay null if absent; initAgreement then skips the number and the whole
        // agreement text.
        if (intent != null) {
            operatorType = intent.getStringExtra("operatorType");
            secureMobile = intent.getStringExtra("secureMobile");
        }
        // Order matters: initAgreement and bindListeners use the views that initViews looks up.
        initViews();
        initAgreement();
        bindListeners();
        EventReporter.report("2100001", "page", "", "", "", "show");
    }


    private void initViews() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setDividerVisible(false);
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onClick() {
                AKeyBindMobileActivity.this.finish();
            }
        });
        loginButton = findViewById(R.id.btn_login);
        agreementText = findViewById(R.id.tv_agreement);
        mobileText = findViewById(R.id.tv_mobile);
        otherMobileLayout = findViewById(R.id.ll_other_mobile);
    }

    private void initAgreement() {
        if (!StringUtils.isEmpty(secureMobile)) {
            mobileText.setText(secureMobile);
        }
        // Without a LinkMovementMethod the ClickableSpans below would be drawn but would not
        // receive taps.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());//开启超链接
        // Built before bindListeners runs, so the presenter exists before any click can reach
        // startOneKeyBind.
        bindPresenter = new SmsLogin(context, this);
        if (!TextUtils.isEmpty(operatorType)) {
            String agreement = "";
            String url = "";
            // Any other value leaves agreement and url empty.
            switch (operatorType) {
                case "2":
                    agreement = activity.getString(R.string.cmcc_a_key_login_prompt);
                    url = "https://wap.cmpassport.com/resources/html/contract.html";
                    break;
                case "3":
                    agreement = activity.getString(R.string.unicom_a_key_login_prompt);
                    url = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true";
                    break;
            }
            // The fixed spans expect the three link phrases at characters 7 to 12, 14 to 19 and 22
            // to 31 (end index exclusive), so the prompt must be at least 32 characters. The first
            // two ranges open the UrlConstants service and privacy pages, the third the operator
            // page chosen above.
            SpannableString spanStr = new SpannableString(agreement);
            spanStr.setSpan(new AgreementSpan(UrlConstants.SERVICE_AGREEMENT_URL), 7, 13, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spanStr.setSpan(new AgreementSpan(UrlConstants.PRIVACY_POLICY_URL), 14, 20, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spanStr.setSpan(new AgreementSpan(url), 22, 32, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            agreementText.setText(spanStr);
        }
    }

    private void bindListeners() {
        loginButton.setOnClickListener(this);
        otherMobileLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click refused by ClickUtils.isClickAllowed is dropped before any branch runs.
        if (!ClickUtils.isClickAllowed()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_login:
                EventReporter.report("2100002", "entry", "", "", "", "click");
                startOneKeyBind();
                break;
            case R.id.ll_other_mobile:
                EventReporter.report("2100003", "entry", "", "", "", "click");
                // Finishing after the start replaces this screen with the SMS form instead of
                // stacking it.
                BindMobileActivity.start(context);
                finish();
                break;
        }
    }

    private void startOneKeyBind() {
        // Without a connection only a toast appears and no dialog is opened, so nothing needs
        // dismissing.
        boolean connected = NetworkUtil.isConnected(context);
        if (!connected) {
            ToastUtils.show(R.string.bad_net_work);
            return;
        }
        showLoading(bindMode);
        // Of the four overloads in this callback object, the one taking an error code and message
        // and the one taking operatorType, token and authCode change the flow. The no-argument one
        // only closes the dialog, and the single-string one does nothing.
        com.sh.sdk.shareinstall.a_2.a().a(this, new f() {
            @Override
            public void a() {
                dismissLoading();
            }

            @Override
            public void a(String errorCode, int code, String errorMsg, String data) {
                // Falls back to the SMS form and closes this screen, the same exit as the
                // other-number row.
                dismissLoading();
                ToastUtils.show("一键绑定失败，请更换其他方式");
                BindMobileActivity.start(context);
                finish();
            }

            @Override
            public void a(String callbackId) {
            }

            @Override
            public void a(String operatorType, String token, String authCode) {
                // A current platform of 0 is sent as 1 and any other value passes through, e.g. 0
                // becomes 1 while 3 stays 3. The loading dialog is left open here for the
                // LoginCallback methods to close.
                int loginType = AccountManager.getInstance(context).getCurPlatform();
                loginType = loginType == 0 ? 1 : loginType;
                bindPresenter.loginByOperator(operatorType, token, loginType);
            }
        });
   }

    @Override
    public void onCancel() {
        dismissLoading();
    }

    @Override
    public void onFinish() {
        dismissLoading();
        ToastUtils.show(R.string.bind_susscess);
        finish();
    }

    /**
     * Only a non-empty message is toasted; the screen stays open so the user can try again.
     */
    @Override
    public void onPhoneLogin(String code, String msg) {
        dismissLoading();
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.show(msg);
        }
    }

    @Override
    public void onPhoneBind(String code, String msg) {
        dismissLoading();
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.show(msg);
        }
    }

    /**
     * The dialog is created on first use and reused afterwards; a from equal to bindMode shows the
     * binding message, and any other value an empty one.
     */
    public void showLoading(int from) {
        if (isActivityDestroyed()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(this);
        }
        if (from == bindMode) {
            loadingDialog.setMessage(getString(R.string.binding));
        } else {
            loadingDialog.setMessage("");
        }
        loadingDialog.show();
    }

    /**
     * Does nothing when the dialog was never created or is already hidden, so several callbacks
     * may call it in turn.
     */
    public void dismissLoading() {
        if (isActivityDestroyed()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private boolean isActivityDestroyed() {
        // isDestroyed exists only from API 17, so older devices rely on isFinishing alone; dialog
        // calls on a dead window are skipped through this check.
        return isFinishing() || (Build.VERSION.SDK_INT >= 17 && isDestroyed());
    }

    /**
     * Span used for all three agreement ranges: a tap opens its URL through H5Navigator, and
     * drawing removes the underline and applies the service text colour.
     */
    private class AgreementSpan extends ClickableSpan{
        private String url;

        public AgreementSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            H5Navigator.openUrl(activity, url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);    //去掉下划线
            ds.setColor(activity.getResources().getColor(R.color.a_key_login_color_text_service));   //设置文字颜色
        }
    }
}
