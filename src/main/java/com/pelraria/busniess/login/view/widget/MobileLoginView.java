/*
 * Phone-number and SMS-code login form that can also bind the phone to an existing account.
 * Sending a code picks a path by account state: a guest goes through AccountChecker, an account
 * matching isOnlyOtherPlatform(1) gets a bind-or-login prompt, and any other account gets a login
 * code. Each choice sets needBind, which later decides whether submitLogin binds with a login
 * token or logs in by SMS. Typing a fourth code character while the phone is valid submits at
 * once. The SmsLogin presenter is built with this view as its callback. onCancel starts the
 * 60-second resend countdown, onPhoneBind may bring up a captcha, and onFinish reports success to
 * MobileLoginCallback or finishes the activity.
 */
package com.pelraria.busniess.login.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ishumei.sdk.captcha.SmCaptchaWebView;
import com.ishumei.smantifraud.SmAntiFraud;
import com.pelraria.business.UrlConstants;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.app.user.UserManager;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.common.view.dialog.CommonDialog;
import com.pelraria.business.common.view.dialog.LoadingDialog;
import com.pelraria.business.common.view.dialog.LoadingDialogFactory;
import com.pelraria.business.stats.EventReporter;
import com.pelraria.business.utils.DensityUtils;
import com.pelraria.busniess.login.LoginCallbacks;
import com.pelraria.busniess.login.manager.AccountChecker;
import com.pelraria.busniess.login.request.LoginTokenFetcher;
import com.pelraria.busniess.login.request.SmsLogin;
import com.pelraria.busniess.nativeh5.navigation.H5Navigator;
import com.pelraria.lib.common.utils.ClickUtils;
import com.pelraria.lib.common.utils.DrawableUtils;
import com.pelraria.lib.common.utils.ScreenUtils;
import com.xyz.rundog.R;

public class MobileLoginView extends LinearLayout implements View.OnClickListener, LoginCallbacks.LoginCallback
{
    /**
     * Set by setMobileLoginListener. When it is null, a successful login finishes the activity
     * instead.
     */
    private MobileLoginCallback listener;
    private Activity activity;
    private TextView smsButton;
    private EditText phoneInput;
    private EditText smsCodeInput;
    private TextView loginButton;
    private RelativeLayout captchaContainer;
    /**
     * Created by initCaptcha the first time onPhoneBind receives code "20", and null until then.
     */
    private SmCaptchaWebView captchaView;

    private LoadingDialog loadingDialog;
    private GradientDrawable enabledBackground;
    private GradientDrawable disabledBackground;

    /**
     * Built in initButtons with this view passed in as its LoginCallback.
     */
    private SmsLogin presenter;
    private SmsCountDownTimer countDownTimer;
    /**
     * Login token sent with a bind request. The confirm dialog in checkLoginType sets it; if it is
     * still empty, submitLogin fills it from UserManager.getLoginToken.
     */
    private String bindPhone;
    /**
     * Captcha token passed to loginWithSms. It stays null unless the captcha's onSuccess delivers
     * a non-empty token with fallback true.
     */
    private String captchaToken;
    /**
     * True once the phone field holds at least 11 characters. onSendSmsClick later rejects more
     * than 11, so only exactly 11 can request a code.
     */
    private boolean phoneValid;
    /**
     * True only while the code field holds exactly 4 characters.
     */
    private boolean codeValid;
    private boolean captchaPassed;
    /**
     * Chooses between bind and plain SMS login in submitLogin. Only the dialog callbacks in
     * checkLoginType and verifyAccountBinding set it.
     */
    private boolean needBind;
    private final int typeLogin = 1;
    /**
     * showLoading(typeBind) shows the logging-in message, and any other type shows an empty
     * message.
     */
    private final int typeBind = 2;
    /**
     * Sent with every loginWithSms call. It starts at "0" and becomes "1" once the user confirms
     * the tip dialog for code "96".
     */
    private String verifyType = "0";

    public MobileLoginView(Context context)
    {
        super(context);
        initView(context);
    }

    public MobileLoginView(Context context, AttributeSet attr)
    {
        super(context, attr);
        initView(context);
    }

    public MobileLoginView(Context context, AttributeSet attr, int defStyle)
    {
        super(context, attr, defStyle);
        initView(context);
    }

    public void setMobileLoginListener(MobileLoginCallback l)
    {
        listener = l;
    }

    /**
     * The order of calls matters: initButtons uses loginButton found by findViews, and
     * bindListeners wires the views found there. The context must be an Activity or the cast
     * throws.
     */
    private void initView(Context context)
    {
        activity = (Activity)context;
        inflate(context, R.layout.view_mobile_login, this);

        findViews();
        initButtons();
        bindListeners();
    }

    private void findViews()
    {
        smsButton = findViewById(R.id.tv_get_smscode);
        phoneInput = findViewById(R.id.et_mobile);
        smsCodeInput = findViewById(R.id.et_sms_code);
        loginButton = findViewById(R.id.tv_login);
        captchaContainer = findViewById(R.id.rl_captcha);
    }

    /**
     * Builds the captcha on demand and stacks it with an offline tip in captchaContainer. Width is
     * the screen width minus 60dp, and height keeps a 300:210 ratio. For example, on a 1080px
     * screen where 60dp is 180px, width is 900 and height is 900 / 300 * 210 = 630.
     */
    private void initCaptcha()
    {
        int width = ScreenUtils.getScreenWidth(activity) - DensityUtils.dp2px(60);
        int height = (int)((double)width / 300 * 210);
        captchaView = new SmCaptchaWebView(activity);
        RelativeLayout.LayoutParams captchaViewParms = new RelativeLayout.LayoutParams(width, height);
        captchaView.setLayoutParams(captchaViewParms);
        // 网络连接失败显示内容
        final TextView tipView = new TextView(activity);
        tipView.setText(activity.getString(R.string.tx_not_network));
        tipView.setWidth(width);
        tipView.setHeight(height);
        tipView.setTextSize(15);
        tipView.setGravity(Gravity.CENTER);
        tipView.setVisibility(View.GONE);
        tipView.setBackgroundColor(activity.getResources().getColor(R.color.login_text_bg_shumei));
        tipView.setTextColor(activity.getResources().getColor(R.color.login_text_color_shumei));
        tipView.setOnClickListener(new OnClickListener()
        {
            @Override public void onClick(View view)
            {
                tipView.setVisibility(GONE);
                captchaView.reloadCaptcha();
            }
        });
        tipView.setOnClickListener(new OnClickListener()
        {
            @Override public void onClick(View v)
            {
                tipView.setVisibility(GONE);
                captchaView.reloadCaptcha();
            }
        });
        // onError shows the offline tip and onReady hides it again. Tapping the tip hides it and
        // reloads the captcha.
        SmCaptchaWebView.ResultListener listener = new SmCaptchaWebView.ResultListener()
        {
            @Override
            public void onReady()
            {
                if (tipView.getVisibility() == View.VISIBLE)
                {
                    tipView.setVisibility(GONE);
                }
            }

            @Override
            public void onError(int errorCode)
            {
                tipView.setVisibility(VISIBLE);
            }

            @Override
            public void onSuccess(CharSequence token, boolean fallback)
            {
                captchaPassed = fallback;
                if (fallback && !TextUtils.isEmpty(token))
                {
                    captchaToken = token.toString();
                }
            }
        };

        SmCaptchaWebView.SmOption option = new SmCaptchaWebView.SmOption();
        option.setOrganization(activity.getString(R.string.shumei_organization)); // 组织标识
        option.setAppId(activity.getPackageName());
        String deviceId = SmAntiFraud.getDeviceId();
        option.setDeviceId(deviceId); // 设备唯一标识
        captchaView.initWithOption(option, listener);

        // Emptying the container first means a repeated call cannot stack a second captcha and
        // tip.
        captchaContainer.removeAllViews();
        captchaContainer.addView(captchaView);
        captchaContainer.addView(tipView);
    }

    private void initButtons()
    {
        // Both backgrounds use the same corner radius. The login button starts with the disabled
        // background and gets the enabled one only when a 4-character code is typed while the
        // phone is valid.
        int radius = (int)this.getResources().getDimension(R.dimen.login_btn_radius);
        enabledBackground = DrawableUtils.createRoundDrawable(getResources().getColor(R.color.login_btn_bg_can_use), radius);
        disabledBackground = DrawableUtils.createRoundDrawable(getResources().getColor(R.color.login_btn_bg_cannot_use), radius);
        presenter = new SmsLogin(activity, this);
        loginButton.setBackgroundDrawable(disabledBackground);
    }

    private void bindListeners()
    {
        smsButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        phoneInput.addTextChangedListener(new TextWatcher()
        {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            // Only the length is checked, so any 11 or more characters count as valid. The login
            // button is not restyled here.
            @Override public void afterTextChanged(Editable s)
            {
                if (s == null)
                {
                    return;
                }
                if (s.length() >= 11)
                {
                    phoneValid = true;
                } else
                {
                    phoneValid = false;
                }
            }
        });
        smsCodeInput.addTextChangedListener(new TextWatcher()
        {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override public void afterTextChanged(Editable s)
            {
                if (s == null)
                {
                    return;
                }
                // With a valid phone, a 4-character code restyles the button and submits straight
                // away, so no tap is needed. Deleting back below 4 clears codeValid but leaves the
                // enabled styling in place.
                if (s.length() == 4)
                {
                    codeValid = true;
                    if (phoneValid)
                    {
                        loginButton.setBackgroundDrawable(enabledBackground);
                        loginButton.setTextColor(getResources().getColor(R.color.white));
                        submitLogin();
                    }
                } else
                {
                    codeValid = false;
                }
            }
        });
    }

    @Override public void onClick(View v)
    {
        // A click that ClickUtils does not allow is dropped before dispatch.
        if (!ClickUtils.isClickAllowed())
        {
            return;
        }
        switch (v.getId())
        {
            case R.id.tv_get_smscode:
                EventReporter.report("1010005", "entry", "", "", "", "click");
                onSendSmsClick();
                break;
            case R.id.tv_login:
                submitLogin();
                break;
            case R.id.tv_service_agreement:
                H5Navigator.openUrl(activity, UrlConstants.SERVICE_AGREEMENT_URL);
                break;
            case R.id.tv_privacy_policy:
                H5Navigator.openUrl(activity, UrlConstants.PRIVACY_POLICY_URL);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing while phoneValid is false. If the number has more than 11 characters it toasts
     * and stops. Otherwise loading is shown, and the number goes to verifyAccountBinding for a
     * guest, to checkLoginType for an isOnlyOtherPlatform(1) account, and straight to a login code
     * for everyone else.
     */
    private void onSendSmsClick()
    {
        if (phoneValid)
        {
            String tel = phoneInput.getText().toString();
            if (tel.length() > 11)
            {
                ToastUtils.show(R.string.please_enter_the_correct_phone_number);
                return;
            }
            showLoading(1);
            AccountManager accountManager = AccountManager.getInstance(activity);
            if (accountManager.isGuest())
            {
                verifyAccountBinding(activity, tel);
                return;
            }
            if (accountManager.isOnlyOtherPlatform(1))
            {
                checkLoginType(tel);
                return;
            }
            presenter.sendSmsCode(tel, "login");
        }
    }

    /**
     * On success, and only while the activity is alive, a confirm dialog offers two choices.
     * Direct login sets needBind false and sends a login code; binding stores the token in
     * bindPhone, sets needBind true and sends a bind code. If the fetch fails, a login code is
     * sent without asking. If the activity is gone when the token arrives, nothing is sent.
     */
    private void checkLoginType(String tel)
    {
        LoginTokenFetcher fetcher = new LoginTokenFetcher();
        fetcher.fetchLoginToken(1, tel, new LoginTokenFetcher.TokenCallback()
        {
            @Override public void onSuccess(String token)
            {
                if (!isActivityDestroyed())
                {
                    CommonDialog.createConfirmDialog(activity,
                            "系统检测到您上一次的登录方式为微信登录，是否需要进行绑定", "直接登录", "立即绑定", "",
                            new CommonDialog.ConfirmDialogCallback()
                            {
                                @Override public void onCancel(String subTitle)
                                {
                                    needBind = false;
                                    presenter.sendSmsCode(tel, "login");
                                    EventReporter.report("1010111", "page", "", "", "2", "close");
                                }

                                @Override public void onConfirm(String title)
                                {
                                    needBind = true;
                                    bindPhone = token;
                                    presenter.sendSmsCode(tel, "bind");
                                    EventReporter.report("1010111", "page", "", "", "2", "click");
                                }
                            }).showDialog();
                    EventReporter.report("1010111", "page", "", "", "2", "show");
                }
            }

            @Override public void onFailure()
            {
                presenter.sendSmsCode(tel, "login");
            }
        });
    }

    /**
     * onContinue and onCancel set needBind and send a bind code; onRegister clears it and sends a
     * login code.
     */
    private void verifyAccountBinding(Activity activity, final String tel)
    {
        AccountChecker checker = new AccountChecker();
        checker.checkAccount(activity, tel, 1, new AccountChecker.RegisterPromptCallback() {
            @Override public void onContinue()
            {
                needBind = true;
                sendBindCode();
            }

            @Override public void onRegister()
            {
                needBind = false;
                presenter.sendSmsCode(tel, "login");
            }

            @Override public void onCancel()
            {
                needBind = true;
                sendBindCode();
            }

            private void sendBindCode()
            {
                presenter.sendSmsCode(tel, "bind");
            }
        });
    }

    /**
     * Checks both flags again and reports a page event whose reason argument is "1" for a bad
     * phone or "4" for a bad code. A bind request sends bindPhone, with UserManager's login token
     * as the fallback. Without binding, a visible captcha must have passed, or only a toast is
     * shown. The click event at the end is reported on every path past the flag checks.
     */
    private void submitLogin()
    {
        if (!phoneValid)
        {
            ToastUtils.show(R.string.please_enter_the_correct_phone_number);
            EventReporter.report("1010007", "page", "", "", "1", "show");
            return;
        }
        if (!codeValid)
        {
            ToastUtils.show(R.string.please_enter_the_correct_verification_code);
            EventReporter.report("1010007", "page", "", "", "4", "show");
            return;
        }
        ScreenUtils.hideSoftInput(activity);
        String tel = phoneInput.getText().toString();
        String smsCode = smsCodeInput.getText().toString();
        if (needBind)
        {
            if (TextUtils.isEmpty(bindPhone))
            {
                bindPhone = UserManager.getLoginToken();
            }
            presenter.loginWithLtAndSms(bindPhone, tel, smsCode, 1);
            showLoading(2);
        } else
        {
            if (captchaContainer.getVisibility() == VISIBLE)
            {
                if (captchaPassed)
                {
                    presenter.loginWithSms(tel, smsCode, captchaToken, verifyType);
                } else
                {
                    ToastUtils.show(R.string.captcha_error);
                }
            } else
            {
                presenter.loginWithSms(tel, smsCode, captchaToken, verifyType);
                showLoading(2);
            }
        }
        EventReporter.report("1010006", "entry", "", "", "", "click");
    }

    /**
     * Hides loading, disables the SMS button and starts a 60-second countdown that ticks once per
     * second. SmsCountDownTimer.onFinish enables the button again, and a page event is reported.
     */
    @Override public void onCancel()
    {
        hideLoading();
        smsButton.setEnabled(false);
        countDownTimer = new SmsCountDownTimer(60 * 1000, 1000);
        countDownTimer.start();
        EventReporter.report("1010007", "page", "", "", "2", "show");
    }

    /**
     * Success toasts, then hands over to MobileLoginCallback if one is set; otherwise it finishes
     * the activity.
     */
    @Override public void onFinish()
    {
        hideLoading();
        ToastUtils.show(R.string.login_success, Toast.LENGTH_SHORT);
        if (listener != null)
        {
            listener.onLoginSuccess();
        } else
        {
            activity.finish();
        }
    }

    /**
     * Only hides loading and toasts a non-empty message. Both input fields keep their text.
     */
    @Override public void onPhoneLogin(String code, String msg)
    {
        hideLoading();
        if (!TextUtils.isEmpty(msg))
        {
            ToastUtils.show(msg);
        }
    }

    /**
     * Code "20" tells the listener, builds the captcha on first need, shows it and clears the code
     * field. Retyping 4 characters then auto-submits, which now requires the captcha to pass. Code
     * "96" shows a tip dialog whose confirm sets verifyType to "1" and resubmits the same input.
     * Any other code toasts a non-empty message and clears the code field.
     */
    @Override public void onPhoneBind(String code, String msg)
    {
        hideLoading();
        if ("20".equals(code))
        {
            if (listener != null)
            {
                listener.onCaptchaRequired();
            }
            if (captchaView == null)
            {
                initCaptcha();
            }
            captchaContainer.setVisibility(VISIBLE);
            smsCodeInput.setText("");
        } else if ("96".equals(code))
        {
            CommonDialog.createTipDialog(activity, msg, "", new CommonDialog.ConfirmDialogCallback() {

                @Override
                public void onCancel(String title) {

                }

                @Override
                public void onConfirm(String title) {
                    verifyType = "1";
                    submitLogin();
                }
            }).showDialog();
        } else
        {
            if (!TextUtils.isEmpty(msg))
            {
                ToastUtils.show(msg);
            }
            smsCodeInput.setText("");
        }
    }

    /**
     * Host hook. onLoginSuccess is called instead of finishing the activity, and onCaptchaRequired
     * is called just before the captcha is shown.
     */
    public interface MobileLoginCallback
    {
        void onLoginSuccess();

        void onCaptchaRequired();
    }

    /**
     * Inner (non-static) class so that it can update smsButton and read activity directly.
     */
    class SmsCountDownTimer extends CountDownTimer
    {
        String unitSuffix = "s";

        public SmsCountDownTimer(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        @Override public void onFinish()
        {
            smsButton.setText(activity.getString(R.string.get_smscode));
            smsButton.setEnabled(true);
        }

        @Override public void onTick(long millisUntilFinished)
        {
            // Whole seconds by integer division, so 59,400 ms left is shown as "59s".
            long second = millisUntilFinished / 1000;
            smsButton.setText(second + unitSuffix);
        }
    }

    /**
     * Stops the countdown without enabling the button again, because CountDownTimer.cancel does
     * not call onFinish.
     */
    public void cancelCountdown()
    {
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Does nothing when the activity is finishing or destroyed. The dialog is created once, and
     * its message is set again on every call.
     */
    public void showLoading(int type)
    {
        if (isActivityDestroyed())
        {
            return;
        }
        if (null == loadingDialog)
        {
            loadingDialog = LoadingDialogFactory.create(activity);
        }
        if (type == typeBind)
        {
            String loadTip = activity.getString(R.string.logining);
            loadingDialog.setMessage(loadTip);
        } else
        {
            loadingDialog.setMessage("");
        }
        loadingDialog.show();
    }

    public void hideLoading()
    {
        if (isActivityDestroyed())
        {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
    }

    /**
     * isDestroyed exists only from API 17, so on older devices isFinishing is the only check. In
     * Java, && binds tighter than ||.
     */
    private boolean isActivityDestroyed()
    {
        return activity.isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
                activity.isDestroyed();
    }

}
