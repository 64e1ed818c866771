/*
 * Reports a login's outcome: the LoginInfo on success, or source, type and message on failure.
 */
package com.pelraria.busniess.login.callback;

import com.pelraria.business.app.account.bean.LoginInfo;

public interface LoginResultListener {

    /**
     * 登录成功结果
     */
    void onLoginSuccess(LoginInfo loginInfo);

    /**
     * 登录失败结果
     */
    void onLoginFailed(int from, int type, String errorMsg);

}
