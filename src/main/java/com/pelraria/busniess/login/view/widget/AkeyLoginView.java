/*
 * One-key login panel. It shows the mobile number and clickable agreement text, and the button
 * starts a request through a_2 whose three-argument callback delivers an operator type, token and
 * auth code. If AccountManager reports only another platform for type 1, an existing account is
 * looked up first and the user chooses between binding it and logging in directly; otherwise the
 * values go straight to OneClickLogin. Results reach AKeyLoginActivity through its LoginCallback,
 * and SmsLogin reports bind results back to this view through LoginCallbacks.LoginCallback.
 */
package com.pelraria.busniess.login.view.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelraria.business.UrlConstants;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.common.view.dialog.CommonDialog;
import com.pelraria.business.stats.EventReporter;
import com.pelraria.busniess.login.LoginCallbacks;
import com.pelraria.busniess.login.flow.OneKeyLoginManager;
import com.pelraria.busniess.login.request.LoginTokenFetcher;
import com.pelraria.busniess.login.request.OneClickLogin;
import com.pelraria.busniess.login.request.SmsLogin;
import com.pelraria.busniess.login.view.activity.AKeyLoginActivity;
import com.pelraria.busniess.nativeh5.navigation.H5Navigator;
import com.pelraria.lib.common.utils.ClickUtils;
import com.sh.sdk.shareinstall.a_2;
import com.sh.sdk.shareinstall.f.f;
import com.xyz.rundog.R;

public class AkeyLoginView extends LinearLayout implements View.OnClickListener, LoginCallbacks.LoginCallback {

    private Activity activity;

    private Button loginButton;
    private TextView agreementText;
    private TextView mobileText;

    private AKeyLoginActivity.LoginCallback loginCallback;

    public AkeyLoginView(Context context) {
        super(context);
        initView(context);
    }

    public AkeyLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AkeyLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setLoginCallback(AKeyLoginActivity.LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    private void initView(Context context) {
        // The view must be inflated with an Activity context: the cast fails for any other
        // Context, and activity is used for strings, dialogs and navigation.
        activity = (Activity) context;
        inflate(context, R.layout.view_akey_login, this);
        bindViews();
        setListeners();
    }

    private void bindViews() {
        loginButton = findViewById(R.id.btn_login);
        agreementText = findViewById(R.id.tv_agreement);
        mobileText = findViewById(R.id.tv_mobile);
    }

    private void setListeners() {
        loginButton.setOnClickListener(this);
    }

    public void showMobileAndAgreement(String mobile, int operatorType) {
        mobileText.setText(mobile);
        // LinkMovementMethod is needed for the ClickableSpans below to receive taps.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        String agreementDes = "";
        String agreementUrl = "";
        // Types 1 and 2 each pick their own prompt string and operator agreement address; any
        // other type leaves both empty.
        switch (operatorType) {
            case 1:
                agreementDes = activity.getString(R.string.cmcc_a_key_login_prompt);
                agreementUrl = "https://wap.cmpassport.com/resources/html/contract.html";
                break;
            case 2:
                agreementDes = activity.getString(R.string.unicom_a_key_login_prompt);
                agreementUrl = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true";
                break;
            default:
                agreementDes = "";
                agreementUrl = "";
                break;
        }
        // The agreement titles sit at fixed positions inside the prompt text.
        SpannableString spannableString = new SpannableString(agreementDes);
        // Span ranges are start-inclusive and end-exclusive: characters 7 to 12 open the service
        // agreement, 14 to 19 the privacy policy, and 22 to 31 the operator agreement chosen
        // above.
        spannableString.setSpan(new AgreementSpan(UrlConstants.SERVICE_AGREEMENT_URL), 7, 13, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AgreementSpan(UrlConstants.PRIVACY_POLICY_URL), 14, 20, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AgreementSpan(agreementUrl), 22, 32, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        agreementText.setText(spannableString);
    }

    @Override
    public void onClick(View v) {
        // Disallowed clicks are dropped before any reporting or login.
        if (!ClickUtils.isClickAllowed()) {
            return;
        }
        if (v.getId() == R.id.btn_login) {
            a_2.a().a(OneKeyLoginManager.getInstance(activity).getOperatorCode(), "10005");
            startAkeyLogin();
        }
    }

    private class AgreementSpan extends ClickableSpan {
        /**
         * Each span holds its own URL and opens it through H5Navigator when tapped.
         */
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
            // Draws the link text without an underline and in the agreement colour instead of the
            // default link style.
            ds.setUnderlineText(false);
            ds.setColor(activity.getResources().getColor(R.color.a_key_login_color_text_service));
        }
    }

    private void startAkeyLogin() {
        // Without a callback no login starts, because loading and results are reported only
        // through it.
        if (loginCallback == null) {
            return;
        }
        // The loading shown here is closed later by hideLoading on failure, or by onLoginFinished,
        // which runs finishWithSuccess in the activity.
        loginCallback.showLoading();
        EventReporter.report("2030005", "entry", "", "", "", "click");
        // Only the three-argument callback acts; the other three methods are left empty.
        a_2.a().a(activity, new f() {
            @Override
            public void a() {

            }

            @Override
            public void a(String s) {

            }

            @Override
            public void a(String operatorType, int state, String message, String extra) {
            }

            @Override
            public void a(String operatorType, String token, String authCode) {
                // isOnlyOtherPlatform(1) sends the flow to the account lookup and bind prompt;
                // when it is false the received values go straight to loginWithToken.
                if (AccountManager.getInstance(activity).isOnlyOtherPlatform(1)) {
                    LoginTokenFetcher fetcher = new LoginTokenFetcher();
                    // The operator values from this request are used to look up an account. If the
                    // lookup fails, getSiTokenLogin starts a new token request instead of reusing
                    // this one.
                    fetcher.fetchLoginToken(1, authCode, operatorType, token, new LoginTokenFetcher.TokenCallback() {
                        @Override
                        public void onSuccess(final String account) {
                            // The dialog is shown only while the activity is alive. isDestroyed
                            // exists only from API 17, so older versions check isFinishing alone.
                            if (!activity.isFinishing() && (Build.VERSION.SDK_INT < 17 || !activity.isDestroyed())) {
                                // The cancel button logs in directly with a newly requested token,
                                // and the confirm button binds the looked-up account.
                                CommonDialog dialog = CommonDialog.createConfirmDialog(activity,
                                        "系统检测到您上一次的登录方式为微信登录，是否需要进行绑定",
                                        "直接登录", "立即绑定", "",
                                        new CommonDialog.ConfirmDialogCallback() {
                                            @Override
                                            public void onCancel(String text) {
                                                getSiTokenLogin();
                                                EventReporter.report("1010111", "page", "", "", "3", "close");
                                            }

                                            @Override
                                            public void onConfirm(String text) {
                                                bindAccount(account);
                                                EventReporter.report("1010111", "page", "", "", "3", "click");
                                            }
                                        });
                                dialog.showDialog();
                                EventReporter.report("1010111", "page", "", "", "3", "show");
                            }
                        }

                        @Override
                        public void onFailure() {
                            getSiTokenLogin();
                        }
                    });
                } else {
                    // The operator type, token and auth code go to loginWithToken as they came.
                    loginWithToken(operatorType, token, authCode);
                }
            }
        });
    }

    private void loginWithToken(String operatorType, String token, String authCode) {
        OneClickLogin oneClickLogin = new OneClickLogin();
        // Calls reach this point only after startAkeyLogin has checked loginCallback, so it is
        // assumed to be set. On success the view toasts, calls a_2 with a fixed code and ends the
        // flow; on failure it closes loading and shows the message.
        oneClickLogin.loginWithOperator(operatorType, token, authCode, new OneClickLogin.OneClickCallback() {
            @Override
            public void onSuccess() {
                ToastUtils.show(R.string.login_success);
                a_2.a().a(OneKeyLoginManager.getInstance(activity).getOperatorCode(), "10008");
                loginCallback.onLoginFinished();
            }

            @Override
            public void onFailure(String msg) {
                loginCallback.hideLoading();
                ToastUtils.show(msg);
            }
        });
    }

    /**
     * Makes a second token request and sends its values to loginWithToken with no bind prompt. It
     * is used when the user declines binding or when the account lookup fails.
     */
    private void getSiTokenLogin() {
        a_2.a().a(activity, new f() {
            @Override
            public void a() {

            }

            @Override
            public void a(String s) {

            }

            @Override
            public void a(String operatorType, int state, String message, String extra) {
            }

            @Override
            public void a(String operatorType, String token, String authCode) {
                loginWithToken(operatorType, token, authCode);
            }
        });
    }

    /**
     * Gets a new operator token and binds it to the looked-up account on the current platform. The
     * result comes back to this view in onFinish or onPhoneBind.
     */
    private void bindAccount(final String account) {
        a_2.a().a(activity, new f() {
            @Override
            public void a() {

            }

            @Override
            public void a(String s) {

            }

            @Override
            public void a(String operatorType, int state, String message, String extra) {
            }

            @Override
            public void a(String operatorType, String token, String authCode) {
                SmsLogin smsLogin = new SmsLogin(activity, AkeyLoginView.this);
                // The looked-up account, the new operator values and the current platform from
                // AccountManager go to SmsLogin together.
                smsLogin.loginWithOperatorToken(account, operatorType, token, AccountManager.getInstance(activity).getCurPlatform());
            }
        });
    }

    /**
     * onCancel and onPhoneLogin are left empty; this view acts only on finish and bind results.
     */
    @Override
    public void onCancel() {

    }

    @Override
    public void onFinish() {
        ToastUtils.show(R.string.login_success);
        a_2.a().a(OneKeyLoginManager.getInstance(activity).getOperatorCode(), "10008");
        loginCallback.onLoginFinished();
    }

    @Override
    public void onPhoneLogin(String account, String sessionId) {

    }

    @Override
    public void onPhoneBind(String account, String msg) {
        // The message is shown only when it is not empty, and loading is always closed, leaving
        // the panel on screen for another attempt.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.show(msg);
        }
        loginCallback.hideLoading();
    }
}
