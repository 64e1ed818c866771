/*
 * Hosts the main login screen, which offers WeChat login, SMS login inside a LoginDialog, a
 * visitor login, and links to the service agreement and privacy policy. setVisitorMode must be
 * called after construction, because it is where every click listener is attached; until then no
 * button reacts. The successful WeChat and mobile paths and the visitor onCancel callback all end
 * in onLoginFinished. In visitor mode that method launches the main screen, and otherwise it
 * finishes the host activity. After cancelLogin sets the dismissed flag, showLoading and
 * hideLoading do nothing.
 */
package com.pelraria.busniess.login.view.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelraria.business.UrlConstants;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.app.user.UserManager;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.common.view.dialog.LoadingDialog;
import com.pelraria.business.common.view.dialog.LoadingDialogFactory;
import com.pelraria.business.stats.EventReporter;
import com.pelraria.business.utils.wechat.WeChatHelper;
import com.pelraria.busniess.login.dialog.LoginDialog;
import com.pelraria.busniess.login.manager.LoginHelper;
import com.pelraria.busniess.login.callback.LoginErrorListener;
import com.pelraria.busniess.login.callback.LoginResultListener;
import com.pelraria.busniess.login.flow.LoginFlowManager;
import com.pelraria.busniess.login.flow.OneKeyLoginManager;
import com.pelraria.busniess.nativeh5.navigation.H5Navigator;
import com.pelraria.busniess.welcome.redirect.MainActivityLauncher;
import com.pelraria.lib.common.utils.ClickUtils;
import com.xyz.rundog.R;

/**
 * 描述： 应用主登录视图，能处理游客登录
 */
public class MainLoginView extends RelativeLayout implements View.OnClickListener, LoginErrorListener
{
    /**
     * The constructor's context cast to Activity, so inflating this view from any other kind of
     * context throws ClassCastException.
     */
    private Activity activity;
    private LinearLayout weixinLayout;
    private LinearLayout mobileLayout;
    private TextView serviceAgreementView;
    private TextView privacyPolicyView;
    private ImageView backView;
    private View fitView;
    private LinearLayout visitorLayout;

    /**
     * Loading dialog used by the WeChat and visitor paths. It is created on the first showLoading
     * call and reused after that.
     */
    private LoadingDialog loginDialog;
    /**
     * Set by setVisitorMode. It chooses which views are visible, and in onLoginFinished it chooses
     * between launching the main screen and finishing the activity.
     */
    private boolean visitorMode;
    /**
     * Once cancelLogin sets this flag it is never cleared, so showLoading and hideLoading stop
     * touching the loading dialog for the rest of this view's life.
     */
    private boolean dismissed;

    /**
     * Created on the first mobile-login click and reused after that. cancelLogin resets and
     * dismisses it but keeps the reference.
     */
    private LoginDialog accountDialog;

    public MainLoginView(Context context)
    {
        super(context);
        initView(context);
    }

    public MainLoginView(Context context, AttributeSet attr)
    {
        super(context, attr);
        initView(context);
    }

    /**
     * Both constructors run this method. It inflates the layout into this view and caches the
     * child views, but attaches no listeners.
     */
    private void initView(Context context)
    {
        activity = (Activity)context;
        inflate(context, R.layout.dog_main_login_view, this);

        weixinLayout = findViewById(R.id.ll_weixin);
        mobileLayout = findViewById(R.id.ll_mobile);
        serviceAgreementView = findViewById(R.id.tv_service_agreement);
        privacyPolicyView = findViewById(R.id.tv_privacy_policy);
        backView = findViewById(R.id.iv_back);
        visitorLayout = findViewById(R.id.ll_visitor);
        fitView = findViewById(R.id.view_fit);
    }

    /**
     * Reports a page-show event whose fifth argument is "1" for a guest account and "0" otherwise,
     * then makes this view the click listener of every button. Visitor mode hides the back button
     * and the fit spacer and shows the visitor entry; the other mode does the reverse. Each call
     * reports the event again.
     */
    public void setVisitorMode(boolean visitorMode)
    {
        this.visitorMode = visitorMode;
        EventReporter.report("1010000", "page", "", "",
                AccountManager.getInstance(activity).isGuest() ? "1" : "0", "show");
        weixinLayout.setOnClickListener(this);
        mobileLayout.setOnClickListener(this);
        serviceAgreementView.setOnClickListener(this);
        privacyPolicyView.setOnClickListener(this);
        backView.setOnClickListener(this);
        visitorLayout.setOnClickListener(this);

        if (visitorMode)
        {
            backView.setVisibility(View.GONE);
            visitorLayout.setVisibility(View.VISIBLE);
            fitView.setVisibility(View.GONE);
        } else
        {
            visitorLayout.setVisibility(View.GONE);
            backView.setVisibility(View.VISIBLE);
            fitView.setVisibility(View.VISIBLE);
        }
    }

    @Override public void onClick(View v)
    {
        // A click that ClickUtils does not allow is dropped before any event is reported.
        if (!ClickUtils.isClickAllowed())
        {
            return;
        }
        switch (v.getId())
        {
            case R.id.iv_back:
                activity.finish();
                break;
            case R.id.ll_weixin:
                EventReporter.report("1010002", "entry", "", "", "", "click");
                startWeixinLogin();
                break;
            case R.id.ll_mobile:
                EventReporter.report("1010003", "entry", "", "", "", "click");
                // The dialog is built once and reused. The isShowing check stops a second tap from
                // showing it again or reporting the page-show event twice.
                if (null == accountDialog)
                {
                    accountDialog = new LoginDialog(activity);
                }
                if (!accountDialog.isShowing())
                {
                    accountDialog.showWithListener(new MobileLoginView.MobileLoginCallback()
                    {
                        @Override public void onLoginSuccess()
                        {
                            // The dialog is dismissed before onLoginFinished, which then finishes
                            // the activity or launches the main screen.
                            if (accountDialog != null)
                            {
                                accountDialog.dismiss();
                            }
                            onLoginFinished();
                        }

                        // The captcha itself is built and shown by MobileLoginView, so this hook
                        // does nothing here.
                        @Override public void onCaptchaRequired()
                        {

                        }
                    });
                    EventReporter.report("1010004", "page", "", "", "", "show");
                }
                break;
            case R.id.tv_service_agreement:
                H5Navigator.openUrl(activity, UrlConstants.SERVICE_AGREEMENT_URL);
                break;
            case R.id.tv_privacy_policy:
                H5Navigator.openUrl(activity, UrlConstants.PRIVACY_POLICY_URL);
                break;
            case R.id.ll_visitor:
                EventReporter.report("1010001", "entry", "", "", "", "click");
                // An existing visitor login only gets a toast. Otherwise this view is passed as
                // the LoginErrorListener, so the result comes back through onCancel or onError
                // below.
                if (UserManager.isTourist())
                {
                    ToastUtils.show("已经是游客登录了!");
                } else
                {
                    showLoading();
                    LoginHelper.startLogin(this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The loading dialog is dismissed directly here, because hideLoading returns early once
     * dismissed is true. The account dialog has resetLoginView run on it before it is dismissed.
     */
    public void cancelLogin()
    {
        dismissed = true;
        if (loginDialog != null && loginDialog.isShowing())
        {
            loginDialog.dismiss();
        }
        if (accountDialog != null)
        {
            accountDialog.resetLoginView();
            accountDialog.dismiss();
        }
    }

    /**
     * Loading is shown before the WeChat check; if WeChat is missing, loading is hidden and a
     * toast is shown. On failure, LoginFlowManager's listener hides loading and toasts any
     * non-empty message. On success it toasts and goes through onLoginFinished, which hides the
     * loading.
     */
    private void startWeixinLogin()
    {
        showLoading();
        if (WeChatHelper.getInstance(activity).isWeChatInstalled())
        {
            LoginFlowManager.getInstance().startLogin(activity, 2, new LoginResultListener()
            {
                @Override
                public void onLoginFailed(int from, int scene, final String msg)
                {
                    hideLoading();
                    if (!TextUtils.isEmpty(msg))
                    {
                        ToastUtils.show(msg);
                    }
                }

                @Override
                public void onLoginSuccess(LoginInfo loginInfo)
                {
                    ToastUtils.show(R.string.login_success, Toast.LENGTH_SHORT);
                    onLoginFinished();
                }
            });
        } else
        {
            hideLoading();
            ToastUtils.show(R.string.no_install_weixin);
        }
    }

    /**
     * Shared end of the WeChat, mobile and visitor paths. In visitor mode handleLoginFrom gets
     * null instead of the intent extras, and the main screen is launched without finishing here.
     * Otherwise the extras are passed on and the activity finishes.
     */
    private void onLoginFinished()
    {
        hideLoading();
        OneKeyLoginManager loginManager = OneKeyLoginManager.getInstance(activity);
        loginManager.dismissAuthPage();
        // getExtras returns null when the launching intent carries no extras, and that null then
        // goes to handleLoginFrom in the non-visitor branch.
        Bundle bundle = activity.getIntent().getExtras();
        if (visitorMode)
        {
            loginManager.handleLoginFrom(activity, null);
            MainActivityLauncher.launchDogMain(activity);
        } else
        {
            loginManager.handleLoginFrom(activity, bundle);
            activity.finish();
        }
    }

    /**
     * Does nothing after cancelLogin. Otherwise it creates the dialog on first use and shows it.
     */
    private void showLoading()
    {
        if (dismissed)
        {
            return;
        }
        if (loginDialog == null)
        {
            loginDialog = LoadingDialogFactory.create(activity);
            loginDialog.show();
        }
        loginDialog.show();
    }

    /**
     * Also does nothing after cancelLogin. It dismisses only when the dialog exists and is
     * showing.
     */
    private void hideLoading()
    {
        if (dismissed)
        {
            return;
        }
        if (loginDialog != null && loginDialog.isShowing())
        {
            loginDialog.dismiss();
        }
    }

    /**
     * LoginErrorListener callback for the visitor login started with LoginHelper.startLogin(this).
     * It is treated as completion and runs onLoginFinished.
     */
    @Override public void onCancel()
    {
        onLoginFinished();
    }

    /**
     * Falls back to a fixed message when msg is null or empty, then hides the loading and leaves
     * the user on this screen.
     */
    @Override public void onError(String msg)
    {
        ToastUtils.show(TextUtils.isEmpty(msg) ? "登录异常!请尝试其他登录方式!" : msg);
        hideLoading();
    }
}
