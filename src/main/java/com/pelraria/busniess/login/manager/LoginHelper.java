/*
 * Static entry points for restoring the session: syncLoginInfo replays a token login for the
 * stored account, and startLogin runs a shared UserInfoRefresher unless UserManager says to skip.
 */
package com.pelraria.busniess.login.manager;

import android.content.Context;

import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.app.user.UserManager;
import com.pelraria.busniess.login.callback.LoginErrorListener;
import com.pelraria.busniess.login.request.TokenLogin;
import com.pelraria.busniess.login.request.UserInfoRefresher;

/**
 * 登录管理
 */
public class LoginHelper {
    /**
     * Created on first use and reused by every later startLogin call.
     */
    private static UserInfoRefresher loginSession;

    /**
     * 同步登录信息
     */
    public static void syncLoginInfo(Context context) {
        AccountManager accountManager = AccountManager.getInstance(context);
        LoginInfo info = accountManager.getCurrentLoginInfo();
        if (info == null) {
            return;
        }
        int platform = info.getPlatform();
        String ticket = accountManager.getLoginToken();
        boolean logged = accountManager.isLoggedIn();
        // Example: a logged-in account with platform 2 logs in again with the stored token and
        // getCurPlatform(); platform 0 or a logged-out state does nothing.
        if (logged && platform != 0) {
            new TokenLogin().loginWithLt(ticket, accountManager.getCurPlatform());
        }
    }

    /**
     * 开启登录刷新流程
     */
    public static void startLogin(final LoginErrorListener callback) {
        if (UserManager.shouldSkipRefresh()) {
            return;
        }
        if (loginSession == null) {
            loginSession = new UserInfoRefresher();
        }
        loginSession.refreshUserInfo(callback);
    }
}
