/*
 * WeChat-only login panel with service agreement and privacy policy links. Loading and completion
 * are delegated to the AKeyLoginActivity.LoginCallback given to setLoginCallback. Until a callback
 * is set, tapping the WeChat button only reports the click event and starts nothing. The flow
 * first checks that WeChat is installed, then runs LoginFlowManager. On failure it hides loading
 * and toasts any non-empty message; on success it calls onLoginFinished.
 */
package com.pelraria.busniess.login.view.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelraria.business.UrlConstants;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.stats.EventReporter;
import com.pelraria.business.utils.wechat.WeChatHelper;
import com.pelraria.busniess.login.callback.LoginResultListener;
import com.pelraria.busniess.login.flow.LoginFlowManager;
import com.pelraria.busniess.login.view.activity.AKeyLoginActivity;
import com.pelraria.busniess.nativeh5.navigation.H5Navigator;
import com.pelraria.lib.common.utils.ClickUtils;
import com.pelraria.lib.common.utils.DrawableUtils;
import com.xyz.rundog.R;

public class WeixinLoginView extends LinearLayout implements View.OnClickListener
{
    /**
     * Handles loading and completion for this view, and stays null until setLoginCallback is
     * called.
     */
    private AKeyLoginActivity.LoginCallback loginCallback;
    private Activity activity;
    private RelativeLayout weixinButton;
    private TextView serviceAgreementView;
    private TextView privacyPolicyView;

    public WeixinLoginView(Context context)
    {
        super(context);
        initView(context);
    }

    public WeixinLoginView(Context context, AttributeSet attr)
    {
        super(context, attr);
        initView(context);
    }

    public WeixinLoginView(Context context, AttributeSet attr, int defStyle)
    {
        super(context, attr, defStyle);
        initView(context);
    }

    public void setLoginCallback(AKeyLoginActivity.LoginCallback loginCallback)
    {
        this.loginCallback = loginCallback;
    }

    private void initView(Context context)
    {
        // The inflating context must be an Activity, and any other context makes this cast throw.
        activity = (Activity) context;
        inflate(context, R.layout.view_weixin_login, this);
        findViews();
        bindListeners();
    }

    private void findViews()
    {
        weixinButton = findViewById(R.id.rl_weixin);
        serviceAgreementView = findViewById(R.id.tv_service_agreement);
        privacyPolicyView = findViewById(R.id.tv_privacy_policy);
        // The WeChat button gets its rounded background in code, using the shared login button
        // radius.
        int radius = (int) this.getResources().getDimension(R.dimen.login_btn_radius);
        //按钮背景色
        weixinButton.setBackgroundDrawable(DrawableUtils.createRoundDrawable(
                this.getResources().getColor(R.color.login_btn_bg_weixin), radius));
    }

    private void bindListeners()
    {
        weixinButton.setOnClickListener(this);
        serviceAgreementView.setOnClickListener(this);
        privacyPolicyView.setOnClickListener(this);
    }

    /**
     * Both failure branches call hideLoading, while success only toasts and calls onLoginFinished.
     * The early return means nothing happens without a callback.
     */
    private void startWeixinLogin()
    {
        if (loginCallback == null)
        {
            return;
        }
        loginCallback.showLoading();
        if (WeChatHelper.getInstance(activity).isWeChatInstalled())
        {
            LoginFlowManager.getInstance().startLogin(activity, 2, new LoginResultListener()
            {
                @Override public void onLoginFailed(int from, int step, String msg)
                {
                    loginCallback.hideLoading();
                    if (!TextUtils.isEmpty(msg))
                    {
                        ToastUtils.show(msg);
                    }
                }

                @Override public void onLoginSuccess(LoginInfo loginInfo)
                {
                    ToastUtils.show(R.string.login_success, Toast.LENGTH_SHORT);
                    loginCallback.onLoginFinished();
                }
            });
        } else
        {
            loginCallback.hideLoading();
            ToastUtils.show(R.string.no_install_weixin);
        }
    }

    @Override
    public void onClick(View v)
    {
        // A click that ClickUtils does not allow is dropped before any event is reported.
        if (!ClickUtils.isClickAllowed())
        {
            return;
        }
        switch (v.getId())
        {
            case R.id.rl_weixin:
                EventReporter.report("2030002", "entry", "", "", "", "click");
                startWeixinLogin();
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
}
