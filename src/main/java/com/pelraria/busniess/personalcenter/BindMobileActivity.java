/*
 * Form for binding a phone number by SMS code. Text watchers on the number and code fields keep
 * the mobileValid and codeValid flags and the button styling current, and the code watcher submits
 * by itself once four characters are typed with a valid number. Requesting a code and submitting a
 * bind both show the loading dialog and go through the shared SmsLogin presenter, whose
 * LoginCallback answers close it. onCancel also locks the code button behind a 60-second
 * SmsCountDownTimer that unlocks it when it finishes.
 */
package com.pelraria.busniess.personalcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.app.base.BaseActivity;
import com.pelraria.business.common.view.dialog.LoadingDialog;
import com.pelraria.business.common.view.dialog.LoadingDialogFactory;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.stats.EventReporter;
import com.pelraria.business.utils.DensityUtils;
import com.pelraria.busniess.login.LoginCallbacks;
import com.pelraria.busniess.login.request.SmsLogin;
import com.pelraria.common.view.widget.TitleBar;
import com.pelraria.lib.common.utils.ClickUtils;
import com.pelraria.lib.common.utils.DrawableUtils;
import com.xyz.rundog.R;

public class BindMobileActivity extends BaseActivity implements View.OnClickListener, LoginCallbacks.LoginCallback {

    /**
     * Passed to showLoading for a code request; any value other than bindType gives the dialog an
     * empty message.
     */
    private final int smsType = 1; //短信模式为1
    private final int bindType = 2;//绑定模式为2
    private TextView nextButton; //下一步
    private EditText mobileInput;
    private ImageView clearButton;
    private TextView smsButton;
    private EditText smsCodeInput;
    /**
     * True while the number field holds at least 11 characters; only the length is checked, not
     * the content.
     */
    private boolean mobileValid;
    /**
     * Prebuilt in initBackgrounds so the watchers and the timer swap drawables instead of building
     * new ones.
     */
    private GradientDrawable nextEnabledBackground;
    private GradientDrawable smsEnabledBackground;
    private GradientDrawable smsDisabledBackground;
    private SmsCountDownTimer smsTimer;
    /**
     * True only while the code field holds exactly 4 characters.
     */
    private boolean codeValid;
    private SmsLogin presenter;
    private LoadingDialog loadingDialog;
    /**
     * Cleared on the first code-button tap so that later taps report a different value to
     * EventReporter.
     */
    private boolean isFirstSmsRequest = true;

    /**
     * A non-Activity context needs FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an
     * activity outside an existing task.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BindMobileActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile);
        // initBackgrounds also builds the presenter, so it must run before bindListeners lets
        // clicks or text changes reach it.
        initViews();
        initBackgrounds();
        bindListeners();
    }

    private void initViews() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onClick() {
                BindMobileActivity.this.finish();
            }
        });
        nextButton = findViewById(R.id.tv_next);
        mobileInput = findViewById(R.id.et_mobile);
        clearButton = findViewById(R.id.iv_clear);
        smsButton = findViewById(R.id.tv_get_smscode);
        smsCodeInput = findViewById(R.id.et_sms_code);
        EventReporter.report("1072004", "page", "", "", "", "show");
    }

    private void initBackgrounds() {
        presenter = new SmsLogin(context, this);
        // The code button's radius is converted from 25 dp to pixels, while the next button uses a
        // dimension resource that getDimension already returns in pixels.
        int smsRadius = DensityUtils.dp2px(25);
        int loginBtnRadius = (int) getResources().getDimension(R.dimen.login_btn_radius);
        // The next button starts in the disabled colour and only gets the enabled drawable from
        // the code watcher.
        nextButton.setBackgroundDrawable(DrawableUtils.createRoundDrawable(getResources().getColor(R.color.login_btn_bg_cannot_use), loginBtnRadius));
        nextEnabledBackground = DrawableUtils.createRoundDrawable(getResources().getColor(R.color.login_btn_bg_can_use), loginBtnRadius);
        smsEnabledBackground = DrawableUtils.createRoundDrawable(getResources().getColor(R.color.login_btn_bg_can_use), smsRadius);
        smsDisabledBackground = DrawableUtils.createRoundDrawable(getResources().getColor(R.color.login_btn_bg_cannot_use), smsRadius);
        smsButton.setBackgroundDrawable(smsDisabledBackground);
    }


    private void bindListeners() {
        clearButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        smsButton.setOnClickListener(this);
        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null) {
                    return;
                }
                int count = editable.length();
                // Example: an 11-character entry sets the flag and enables the code button's look;
                // deleting one character, to 10, clears it and restores the disabled look.
                if (count >= 11) {
                    mobileValid = true;
                } else {
                    mobileValid = false;
                }
                if (mobileValid) {
                    smsButton.setBackgroundDrawable(smsEnabledBackground);
                    smsButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    smsButton.setBackgroundDrawable(smsDisabledBackground);
                    smsButton.setTextColor(getResources().getColor(R.color.login_text_color_get_sms_code));
                }
            }
        });

        smsCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null) {
                    return;
                }
                int length = editable.length();
                // Exactly 4: typing a fifth character clears codeValid, so submitBind would then
                // show the code error.
                if (length == 4) {
                    codeValid = true;
                    if (mobileValid) {
                        nextButton.setBackgroundDrawable(nextEnabledBackground);
                        nextButton.setTextColor(getResources().getColor(R.color.white));
                        // Submits without a tap when the fourth character arrives and the number
                        // is valid; if the number is still short, lengthening it later does not
                        // submit, and the user must tap next.
                        submitBind();
                    }
                } else {
                    codeValid = false;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (!ClickUtils.isClickAllowed()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_clear:
                mobileInput.setText("");
                break;
            case R.id.tv_get_smscode:
                // The request goes out before the event is logged; the first tap in this screen's
                // life reports "0" and every later tap "1".
                requestSmsCode();
                String isFirst = null;
                if (isFirstSmsRequest) {
                    isFirstSmsRequest = false;
                    isFirst = "0";
                } else {
                    isFirst = "1";
                }
                EventReporter.report("1072006", "entry", "", "", isFirst, "click");
                break;
            case R.id.tv_next:
                submitBind();
                break;
        }
    }

    private void submitBind() {
        // Both flags are checked again here because the next button stays clickable even while it
        // is styled as disabled.
        if (!mobileValid) {
            ToastUtils.show(R.string.please_enter_the_correct_phone_number);
            return;
        }
        if (!codeValid) {
            ToastUtils.show(R.string.please_enter_the_correct_verification_code);
            return;
        }
        String mobile = mobileInput.getText().toString();
        String code = smsCodeInput.getText().toString();
        // A current platform of 0 becomes 1; other values, e.g. 2, pass through unchanged.
        int loginType = AccountManager.getInstance(context).getCurPlatform();
        loginType = loginType == 0 ? 1 : loginType;
        // The binding message stays up until a LoginCallback method closes the dialog.
        showLoading(bindType);
        presenter.loginBySms(mobile, code, loginType);
        EventReporter.report("1072005", "entry", "", "", "", "click");
    }

    /**
     * Closes the dialog, then disables the code button and starts a 60000 ms countdown that ticks
     * every 1000 ms; SmsCountDownTimer.onFinish turns the button back on.
     */
    @Override
    public void onCancel() {
        dismissLoading();
        // This white drawable is replaced by smsDisabledBackground on the timer's first tick.
        smsButton.setBackgroundDrawable(DrawableUtils.createRoundDrawable(getResources().getColor(R.color.white), 25));
        smsButton.setTextColor(getResources().getColor(R.color.login_text_color_get_sms_code));
        smsButton.setEnabled(false);
        smsTimer = new SmsCountDownTimer(60000, 1000);
        smsTimer.start();
    }

    @Override
    public void onFinish() {
        dismissLoading();
        ToastUtils.show(R.string.bind_susscess);
        finish();
    }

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
        // Clearing the code runs the code watcher with length 0, which resets codeValid to false,
        // so a new code must be typed.
        smsCodeInput.setText("");
    }

    private void requestSmsCode() {
        showLoading(smsType);
        // Leading and trailing spaces are trimmed before sending, and the request is tagged
        // "bind".
        String phone = mobileInput.getText().toString().trim();
        presenter.sendSmsCode(phone, "bind");
    }

    /**
     * The dialog is created once and reused; bindType selects the binding message and smsType an
     * empty one.
     */
    public void showLoading(int from) {
        if (isActivityDestroyed()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(this);
        }
        if (from == bindType) {
            loadingDialog.setMessage(getString(R.string.binding));
        } else {
            loadingDialog.setMessage("");
        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (isActivityDestroyed()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private boolean isActivityDestroyed() {
        // isDestroyed exists only from API 17; dialog calls are skipped while the screen is
        // finishing or destroyed.
        return isFinishing() || (Build.VERSION.SDK_INT >= 17 && isDestroyed());
    }

    /**
     * Inner class, so its onFinish overrides CountDownTimer's and not the activity's LoginCallback
     * onFinish; it writes straight to the enclosing activity's smsButton.
     */
    class SmsCountDownTimer extends CountDownTimer {
        String unit = "s";

        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, e.g. 59500 ms left shows "59s"; the disabled
            // drawable is applied again on every tick.
            long count = millisUntilFinished / 1000;
            String text = count + unit;
            smsButton.setText(text);
            smsButton.setBackgroundDrawable(smsDisabledBackground);
        }

        @Override
        public void onFinish() {
            // Restores the enabled colours and the original label and makes the button clickable
            // again.
            smsButton.setTextColor(getResources().getColor(R.color.white));
            smsButton.setBackgroundDrawable(smsEnabledBackground);
            smsButton.setText(context.getString(R.string.get_smscode));
            smsButton.setEnabled(true);
        }
    }
}
