/*
 * Binds a third-party identity from a LoginInfo to the account that owns a login token. It then
 * saves the returned account with action type 16 and reports through LoginResultListener. The
 * short entry point reads the token from AccountManager for the stored context; the other takes
 * the token explicitly.
 */
package com.pelraria.busniess.login.request;

import android.content.Context;
import android.text.TextUtils;

import com.pelraria.business.UrlConstants;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.app.action.AccountAction;
import com.pelraria.business.app.user.UserManager;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.request.ApiRequest;
import com.pelraria.business.request.StringCallback;
import com.pelraria.busniess.login.bean.LoginResponseInfo;
import com.pelraria.busniess.login.callback.LoginResultListener;
import com.pelraria.lib.common.utils.JsonParser;
import com.pelraria.lib.common.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ThirdPartyLogin extends LoginBase {
    private Context context;

    public ThirdPartyLogin(Context context) {
        this.context = context;
    }

    public void loginWithThirdParty(LoginInfo loginInfo, LoginResultListener listener) {
        String mCurToken = AccountManager.getInstance(context).getLoginToken();
        loginWithThirdPartyToken(mCurToken, loginInfo, listener);
    }

    /**
     * Unlike SocialLogin, no visitor flag, re-register flag or common parameters are sent.
     */
    public void loginWithThirdPartyToken(String lt, final LoginInfo loginInfo, final LoginResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("lt", lt);
        params.put("unionid", loginInfo.getUnionid());
        params.put("openid", loginInfo.getOpenId());
        params.put("usertype", String.valueOf(loginInfo.getPlatform()));
        params.put("sex", String.valueOf(loginInfo.getSex()));
        params.put("figureurl", loginInfo.getFigureurl());
        params.put("nickname", loginInfo.getNickname());
        params.put("invitecode", UserManager.getInviteCode());
        params.put("from", UserManager.getFrom());

        ApiRequest.sendEncrypted(UrlConstants.BIND_THIRD_PARTY, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                // Empty responses and null parse results produce no callback.
                LoginResponseInfo info = JsonParser.fromJson(result, LoginResponseInfo.class);
                if (info != null) {
                    if ("0".equals(info.getCode())) {
                        saveLoginResult(info, loginInfo.getPlatform());
                        if (listener != null) {
                            // The success callback receives null rather than a LoginInfo.
                            listener.onLoginSuccess(null);
                        }
                    } else {
                        // A failure shows the server message as a toast and passes the code
                        // through StringUtils.toInt, so a code of "12" reaches the listener as 12.
                        ToastUtils.show(info.getMessage());
                        if (listener != null) {
                            listener.onLoginFailed(loginInfo.getPlatform(), StringUtils.toInt(info.getCode()), info.getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * There is no null-data check here, but saveAccount itself returns early if data or userinfo
     * is missing.
     */
    private void saveLoginResult(LoginResponseInfo info, int loginType) {
        AccountAction action = new AccountAction();
        action.setType(16);
        saveAccount(context, info, loginType, action);
    }

}
