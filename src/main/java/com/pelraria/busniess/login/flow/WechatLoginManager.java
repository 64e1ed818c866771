/*
 * Starts WeChat authorization and reports results to the listener from the latest request. The
 * constructor loads the stored token for key 2 and the IWXAPI from WeChatHelper.
 * requestWechatLogin sends a SendAuth request; two entry points report back: refreshAccessToken
 * reloads the token and fetches user info, and onWechatResult turns result types 1 and 2 into
 * failures.
 */
package com.pelraria.busniess.login.flow;

import android.content.Context;

import com.pelraria.business.AppContextProvider;
import com.pelraria.business.app.account.bean.Oauth2AccessToken;
import com.pelraria.business.utils.wechat.WeChatHelper;
import com.pelraria.busniess.login.callback.LoginResultListener;
import com.pelraria.busniess.login.request.WeChatLogin;
import com.pelraria.busniess.login.util.OauthTokenStore;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 微信登录管理
 */
public class WechatLoginManager {
    private static WechatLoginManager instance;
    /**
     * Replaced by each requestWechatLogin call, so only the most recent caller is notified; null
     * before the first request.
     */
    private LoginResultListener loginListener;

    private Context context;
    private Oauth2AccessToken accessToken;
    private IWXAPI wxApi;

    private WechatLoginManager() {
        context = AppContextProvider.getContext();
        accessToken = OauthTokenStore.loadToken(context, 2);
        wxApi = WeChatHelper.getInstance(context).getApi();
    }

    public static WechatLoginManager getInstance() {
        if (instance == null) {
            synchronized (WechatLoginManager.class) {
                if (instance == null) {
                    instance = new WechatLoginManager();
                }
            }
        }
        return instance;
    }

    public void requestWechatLogin(LoginResultListener callback) {
        loginListener = callback;
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_walk";
        wxApi.sendReq(req);
    }

    public void refreshAccessToken() {
        // Reloaded from the store instead of reusing the constructor's copy, so a token saved
        // after construction is used.
        accessToken = OauthTokenStore.loadToken(context, 2);
        new WeChatLogin().fetchWeChatUserInfo(accessToken, loginListener);
    }

    /**
     * Type 1 fails with code -3 and type 2 with -2, both under source 2; other types are ignored,
     * and without a listener nothing happens.
     */
    public void onWechatResult(int resultType) {
        if (resultType == 1) {
            if (loginListener != null) {
                loginListener.onLoginFailed(2, -3, "");
            }
        } else if (resultType == 2) {
            if (loginListener != null) {
                loginListener.onLoginFailed(2, -2, "");
            }
        }
    }
}
