/*
 * Handles one-key login by operator, with fallback to the normal login screen.
 * setLoginEnabled(true) starts a preload whose ready callback sets authReady, then fills
 * operatorType and operatorCode and fetches the token into secureMobile. canOneKeyLogin needs all
 * three pieces of state and retries the token fetch when it is missing. routeToLogin picks
 * AKeyLoginActivity, the callback-driven oneKeyLogin flow, or LoginActivity, and after a
 * successful one-click login handleLoginFrom opens the page named by the bundle's login_from. One
 * process-wide instance holds this state.
 */
package com.pelraria.busniess.login.flow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.chinatelecom.account.sdk.AuthViewConfig;

import com.pelraria.business.UrlConstants;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.common.manager.BalanceManager;
import com.pelraria.lib.common.utils.NetworkUtil;
import com.pelraria.busniess.dog.activity.SignCalendarActivity;
import com.pelraria.busniess.login.request.OneClickLogin;
import com.pelraria.busniess.login.view.activity.AKeyLoginActivity;
import com.pelraria.busniess.login.view.activity.LoginActivity;
import com.pelraria.busniess.nativeh5.navigation.H5Navigator;
import com.pelraria.busniess.personalcenter.PersonalCenterActivity;
import com.pelraria.lib.common.utils.ActivityUtils;
import com.pelraria.lib.common.utils.StringUtils;
import com.sh.sdk.shareinstall.a_2;
import com.sh.sdk.shareinstall.f.e;
import com.sh.sdk.shareinstall.f.f;
import com.sh.sdk.shareinstall.f.r;
import com.xyz.rundog.R;

import org.json.JSONObject;

public class OneKeyLoginManager {

    private static OneKeyLoginManager instance;

    /**
     * Raw operator type from the auth info; 0 until fetchOperatorType reads one.
     */
    private int operatorType;

    /**
     * Holds the string from fetchAuthToken's success callback; it is passed on as the "mobile"
     * extra and as the secureMobile bind value.
     */
    private String secureMobile;
    /**
     * routeToLogin tries one-key login only while this is true.
     */
    private boolean loginEnabled = false;
    /**
     * Set once the preload reports ready; the fetch methods return early until then.
     */
    private boolean authReady = false;
    /**
     * Set by the token fetch callback or by oneKeyLogin's a(String) callback; nothing in this
     * class resets it.
     */
    private boolean tokenReady = false;
    /**
     * Derived from operatorType; while it is empty, canOneKeyLogin returns false.
     */
    private String operatorCode = "";
    private View progressView;
    private AnimationDrawable progressAnimation;
    private WindowManager windowManager;
    private Context context;

    private OneKeyLoginManager(Context context) {
        this.context = context;
    }

    public static OneKeyLoginManager getInstance(Context context) {
        if (instance == null) {
            synchronized (OneKeyLoginManager.class) {
                if (instance == null) {
                    // Stores the application context so the shared instance holds no activity;
                    // navigation uses the context passed to each method.
                    instance = new OneKeyLoginManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * With one-key login switched on by the config polling and ready, a login asked for from a
     * screen goes through the app's one-key screen for operator types 1 and 2, and through the
     * operator's own page for type 3; otherwise the login screen opens.
     */
    public void routeToLogin(Context context, Bundle bundle) {
        // The Activity check matters because the one-key branch casts context and starts screens
        // from it.
        if (loginEnabled && context instanceof Activity && canOneKeyLogin()) {
            if (operatorType == 1 || operatorType == 2) {
                context.startActivity(new Intent(context, AKeyLoginActivity.class).putExtra("bundle", bundle)
                        .putExtra("operatorType", operatorType).putExtra("mobile", secureMobile));
            } else {
                // canOneKeyLogin needs a mapped operatorCode, so in practice this branch handles
                // type 3.
                oneKeyLogin((Activity) context, bundle);
            }
            return;
        }
        jumpToLogin(context, bundle);
    }

    /**
     * Returns true only when authReady is set, operatorCode is non-empty and tokenReady is set. A
     * missing token starts fetchAuthToken and still returns false, so an early call can say no
     * while a later one says yes.
     */
    public boolean canOneKeyLogin() {
        if (!authReady) {
            return false;
        }
        if (TextUtils.isEmpty(operatorCode)) {
            return false;
        }
        if (!tokenReady) {
            fetchAuthToken();
            return false;
        }
        return true;
    }

    /**
     * Passes an anonymous f to a_2.a().a(activity, ...) and reacts to its callbacks. a(String)
     * marks the token ready, a(operatorType, token, authCode) logs in through OneClickLogin, and
     * the state and no-argument callbacks fall back to LoginActivity. Every path except a(String)
     * calls a_2.a().c() after handling.
     */
    public void oneKeyLogin(Activity activity, Bundle bundle) {
        a_2.a().a(activity, new f() {

            @Override
            public void a(String openId) {
                tokenReady = true;
            }

            @Override
            public void a(String operatorType, String token, String authCode) {
                // The overlay appears only with a network connection; both outcomes remove it
                // before navigating.
                showProgress(activity);
                new OneClickLogin().loginWithOperator(operatorType, token, authCode, new OneClickLogin.OneClickCallback() {
                    @Override
                    public void onSuccess() {
                        dismissProgress();
                        // Example: a bundle with login_from 15 opens SignCalendarActivity after
                        // login.
                        handleLoginFrom(activity, bundle);
                        ToastUtils.show(context.getString(R.string.login_success));
                        a_2.a().c();
                    }

                    @Override
                    public void onFailure(String result) {
                        dismissProgress();
                        jumpToLogin(activity, bundle);

                        ToastUtils.show(context.getString(R.string.login_failed_please_try_another_way_to_login));
                        a_2.a().c();
                    }
                });
            }

            @Override
            public void a(String operatorType, int state, String errorMsg, String extra) {
                // State 1001 leads only to the call below; 1002 adds a failure toast before
                // opening LoginActivity; any other state opens LoginActivity without a toast.
                if (state == 1001) {

                } else if (state == 1002) {
                    ToastUtils.show(context.getString(R.string.login_failed_please_try_another_way_to_login));
                    jumpToLogin(activity, bundle);
                } else {
                    jumpToLogin(activity, bundle);
                }
                a_2.a().c();
            }

            @Override
            public void a() {
                jumpToLogin(activity, bundle);
                a_2.a().c();
            }
        });
    }

    /**
     * Returns at once before the preload is ready. On success the returned string becomes
     * secureMobile and tokenReady turns true. The failure callback does nothing, so tokenReady
     * stays false and the next canOneKeyLogin tries again.
     */
    public void fetchAuthToken() {
        if (!authReady) {
            return;
        }
        try {
            a_2.a().a(new r() {
                @Override
                public void a(String token) {
                    secureMobile = token;
                    tokenReady = true;
                }

                @Override
                public void b(String errrorMsg) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Calls a_2.a().b() only after a token has been obtained.
     */
    public void dismissAuthPage() {
        if (tokenReady) {
            a_2.a().b();
        }
    }

    /**
     * Enabling before authReady starts the preload, again on each such call until it reports
     * ready; after that, enabling only sets the flag.
     */
    public void setLoginEnabled(boolean enabled) {
        this.loginEnabled = enabled;
        if (loginEnabled && !authReady) {
            preloadAuthView();
        }
    }

    /**
     * Resets BalanceManager, then opens the page chosen by login_from. Example: 1 with a non-empty
     * url opens that url, and 2 opens PersonalCenterActivity. A missing key reads as 0 and, like
     * any unlisted value, opens nothing; a null bundle only resets the balance.
     */
    public void handleLoginFrom(Context context, Bundle bundle) {
        BalanceManager.getInstance().reset();
        if (bundle != null) {
            int loginFrom = bundle.getInt("login_from");
            String url = bundle.getString("url");
            if (loginFrom == 1) {
                if (!TextUtils.isEmpty(url)) {
                    H5Navigator.openUrl(context, url);
                }
            } else if (loginFrom == 2) {
                ActivityUtils.startActivity(context, PersonalCenterActivity.class);
            } else if (loginFrom == 3) {
                H5Navigator.openDefaultPage(context);
            } else if (loginFrom == 4) {
                H5Navigator.openAltPage(context);
            } else if (loginFrom == 5) {
                H5Navigator.openCommunityPage(context);
            } else if (loginFrom == 6) {
                H5Navigator.openDocPage(context);
            } else if (loginFrom == 14) {
                H5Navigator.openNoticePage(context);
            } else if (loginFrom == 15) {
                ActivityUtils.startActivity(context, SignCalendarActivity.class);
            } else if (loginFrom == 21) {
                H5Navigator.openQqGroupPage(context);
            } else if (loginFrom == 22) {
                H5Navigator.openQqUserPage(context);
            }
        }
    }

    /**
     * Maps operatortype 1 to code "2", 2 to "3" and 3 to "1". Any other type keeps the previous
     * operatorCode (empty at first), and a null JSON leaves both fields unchanged.
     */
    public void fetchOperatorType() {
        if (!authReady) {
            return;
        }
        JSONObject json = a_2.a().b(context);
        if (json != null) {
            this.operatorType = StringUtils.toInt(json.optString("operatortype"));
            int operator = this.operatorType;
            switch (operator) {
                case 1:
                    operatorCode = "2";
                    break;
                case 2:
                    operatorCode = "3";
                    break;
                case 3:
                    operatorCode = "1";
                    break;
            }
        }
    }

    /**
     * Fallback for every failed or unavailable one-key path; the caller's bundle is forwarded
     * unchanged.
     */
    private void jumpToLogin(Context context, Bundle bundle) {
        ActivityUtils.startActivity(context, LoginActivity.class, bundle);
    }

    /**
     * Passes buildAuthConfig's config and an anonymous e to a_2. Its a() callback sets authReady,
     * calls a_2.a().a(true), then fills the operator fields and fetches the token; this order is
     * needed because both fetches return early while authReady is false. The a(String) callback
     * does nothing, and any exception is printed and leaves authReady false.
     */
    private void preloadAuthView() {
        try {
            AuthViewConfig authViewConfig = buildAuthConfig();
            a_2.a().a(null, authViewConfig, null, new e() {
                @Override
                public void a() {
                    authReady = true;
                    a_2.a().a(true);
                    fetchOperatorType();
                    fetchAuthToken();
                }

                @Override
                public void a(String fallbackOperatorCode) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the auth page's privacy text from auth_a_key_login_prompt with two protocol links,
     * the second opening PRIVACY_POLICY_URL.
     */
    private AuthViewConfig buildAuthConfig() {
        AuthViewConfig authViewConfig = new AuthViewConfig.Builder()
                .setPrivacyTextView(R.id.ct_auth_privacy_text_dynamic, context.getString(R.string.auth_a_key_login_prompt),
                        Color.BLACK, 12).setCtAccountPrivacyProtocolLink(5, 18,
                        -13912577)
                .setCustomPrivacyProtocolLink(19, 33,
                        -13912577,
                        UrlConstants.PRIVACY_POLICY_URL, context.getString(R.string.privacy_policy_and_service_agreement)).build();
        return authViewConfig;
    }

    public String getOperatorCode() {
        return operatorCode;
    }

    /**
     * Adds a translucent, non-focusable overlay with a running frame animation straight to the
     * WindowManager. From Android O the type is TYPE_APPLICATION_OVERLAY and before that
     * TYPE_SYSTEM_ALERT, both of which need overlay permission. Without a connection only a toast
     * appears and no view is added.
     */
    @SuppressLint("InflateParams")
    private void showProgress(Activity activity) {
        if (NetworkUtil.isConnected(context)) {
            windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            progressView = ((LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.dialog_progress_nobg, null);
            WindowManager.LayoutParams progressParams = new WindowManager.LayoutParams();
            progressParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            progressParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            progressParams.format = PixelFormat.TRANSLUCENT; //默认为不透明，这里设成透明效果。
            progressParams.windowAnimations = -1; // 显示动画
            progressParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; //不能抢占聚焦点
            progressParams.gravity = Gravity.CENTER_VERTICAL; //调整悬浮显示的Gravity

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                progressParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                progressParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }

            ImageView animationView =
                    (ImageView) progressView.findViewById(R.id.iv_progress);

            progressAnimation = (AnimationDrawable) animationView.getBackground();
            progressAnimation.start();

            // An addView failure is swallowed; the fields stay set, so dismissProgress still
            // attempts removal and prints that error.
            try {
                windowManager.addView(progressView, progressParams);
            } catch (Exception ex) {
            }
        } else {
            ToastUtils.show(R.string.logining, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Does nothing when no overlay was prepared (windowManager null). Otherwise it removes the
     * view, stops the animation if it is still running, and clears the fields so the next
     * showProgress starts fresh.
     */
    private void dismissProgress() {
        if (windowManager != null) {
            try {
                windowManager.removeView(progressView);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (progressAnimation.isRunning()) {
                progressAnimation.stop();
                progressAnimation = null;
            }

            windowManager = null;
            progressView = null;
        }
    }

    public int getOperatorType() {
        return operatorType;
    }

    /**
     * Null until fetchAuthToken's success callback has run.
     */
    public String getSecureMobile() {
        return secureMobile;
    }
}
