/*
 * Turns a social provider's answer into an app login. startLogin stores the activity and result
 * listener on the shared instance and, for source 2, asks WechatLoginManager for authorization
 * with a LoginFlowCallback. When that callback gets the user's LoginInfo, it picks SocialLogin,
 * ThirdPartyLogin or a token-based ThirdPartyLogin from the current account's state. Provider
 * failures pass straight to the stored listener.
 */
package com.pelraria.busniess.login.flow;

import android.app.Activity;
import android.os.Build;

import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.common.view.dialog.CommonDialog;
import com.pelraria.business.stats.EventReporter;
import com.pelraria.busniess.login.callback.LoginResultListener;
import com.pelraria.busniess.login.manager.AccountChecker;
import com.pelraria.busniess.login.request.LoginTokenFetcher;
import com.pelraria.busniess.login.request.SocialLogin;
import com.pelraria.busniess.login.request.ThirdPartyLogin;
import com.pelraria.lib.common.utils.TextFormatter;

/**
 * 具体流程管理台
 */
public class LoginFlowManager {
    private static LoginFlowManager instance;
    /**
     * The callbacks read these fields only when they run, so a later startLogin replaces the
     * activity and listener that any pending flow will use.
     */
    private Activity activity;
    private LoginResultListener loginListener;

    private LoginFlowManager() {

    }

    public static LoginFlowManager getInstance() {
        if (instance == null) {
            synchronized (LoginFlowManager.class) {
                if (instance == null) {
                    instance = new LoginFlowManager();
                }
            }
        }
        return instance;
    }

    public void startLogin(Activity activity, int from, LoginResultListener callback) {
        loginListener = callback;
        this.activity = activity;
        LoginFlowCallback socialCallback = new LoginFlowCallback();
        // Only source 2 starts a request; other values start nothing.
        if (from == 2) {
            WechatLoginManager.getInstance().requestWechatLogin(socialCallback);
        }
    }


    /**
     * Receives the provider result; every login request it starts reports its final outcome to the
     * stored loginListener.
     */
    private class LoginFlowCallback implements LoginResultListener {
        @Override
        public void onLoginSuccess(final LoginInfo socialInfo) {
            // The nickname is normalised with TextFormatter before it reaches any login request.
            socialInfo.setNickname(TextFormatter.format(socialInfo.getNickname()));

            AccountManager accountManager = AccountManager.getInstance(activity);
            // A guest account first asks the server whether this unionid is registered on the
            // platform. If it is not, login continues with ThirdPartyLogin; if it is, the user
            // either logs in through SocialLogin or cancels, which fails with code -4.
            if (accountManager.isGuest()) {
                new AccountChecker().checkAccount(activity, socialInfo.getUnionid(), socialInfo.getPlatform(), new AccountChecker.RegisterPromptCallback() {

                    @Override
                    public void onContinue() {
                        new ThirdPartyLogin(activity)
                                .loginWithThirdParty(socialInfo, loginListener);
                    }

                    @Override
                    public void onRegister() {
                        new SocialLogin(activity).loginWithSocialAccount(socialInfo, loginListener);
                    }

                    @Override
                    public void onCancel() {
                        loginListener.onLoginFailed(socialInfo.getPlatform(), -4, null);
                    }
                });
            } else if (accountManager.isOnlyOtherPlatform(2)) {
                // Reached when isOnlyOtherPlatform(2) holds. A token is fetched for this platform
                // and unionid; if it arrives, the user picks between SocialLogin and
                // ThirdPartyLogin with that token, and a fetch failure goes straight to
                // SocialLogin.
                new LoginTokenFetcher()
                        .fetchLoginToken(socialInfo.getPlatform(), socialInfo.getUnionid(), new LoginTokenFetcher.TokenCallback() {
                            @Override
                            public void onSuccess(final String token) {
                                // isDestroyed exists only from API 17, so older devices check
                                // isFinishing alone. If the activity is gone, no login runs and
                                // the listener hears nothing.
                                if (!activity.isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed())) {
                                    CommonDialog.createConfirmDialog(activity, "系统检测到您上一次的登录方式为手机账号登录，是否需要进行绑定", "直接登录", "立即绑定", "", new CommonDialog.ConfirmDialogCallback() {
                                        @Override
                                        public void onCancel(String confirmText) {
                                            new SocialLogin(activity)
                                                    .loginWithSocialAccount(socialInfo, loginListener);
                                            EventReporter.report("1010111", "page", "", "", "1", "close");
                                        }

                                        @Override
                                        public void onConfirm(String confirmText) {
                                            new ThirdPartyLogin(activity).loginWithThirdPartyToken(token, socialInfo, loginListener);
                                            EventReporter.report("1010111", "page", "", "", "1", "click");
                                        }
                                    }).showDialog();
                                    // Logged after showDialog; the two button handlers log "close"
                                    // and "click" under the same event id.
                                    EventReporter.report("1010111", "page", "", "", "1", "show");
                                }
                            }

                            @Override
                            public void onFailure() {
                                new SocialLogin(activity).loginWithSocialAccount(socialInfo, loginListener);
                            }
                        });
            } else {
                // Any other non-guest account logs in directly with the social account.
                new SocialLogin(activity).loginWithSocialAccount(socialInfo, loginListener);
            }
        }

        /**
         * Forwards the provider's source, code and message unchanged.
         */
        @Override
        public void onLoginFailed(int from, int errorCode, String errorMsg) {
            loginListener.onLoginFailed(from, errorCode, errorMsg);
        }
    }
}
