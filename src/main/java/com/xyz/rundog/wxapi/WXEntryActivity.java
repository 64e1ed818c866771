package com.xyz.rundog.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelraria.business.app.account.bean.Oauth2AccessToken;
import com.pelraria.business.request.ApiService;
import com.pelraria.business.request.RetrofitClient;
import com.pelraria.business.utils.wechat.WeChatHelper;
import com.pelraria.busniess.login.flow.WechatLoginManager;
import com.pelraria.busniess.login.util.OauthTokenStore;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.xyz.rundog.R;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * WeChat calls this activity by its fixed name (<package>.wxapi.WXEntryActivity) with the answer to
 * a request. A SendAuth answer is handed to WechatLoginManager: an authorisation code is exchanged
 * for an access token, which is saved as the WeChat token and then used for the profile fetch;
 * a cancel reports result 2 and any other failure result 1. The activity shows nothing and
 * finishes at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String ACCESS_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // An intent WeChat did not send is not handled; the page closes all the same.
        WeChatHelper.getInstance(this).getApi().handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() != ConstantsAPI.COMMAND_SENDAUTH) {
            return;
        }
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                fetchAccessToken(getApplicationContext(), ((SendAuth.Resp) resp).code);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                WechatLoginManager.getInstance().onWechatResult(2);
                break;
            default:
                // Denied or failed.
                WechatLoginManager.getInstance().onWechatResult(1);
                break;
        }
    }

    /**
     * Exchanges the code at WeChat for the access token (sns/oauth2/access_token). The reply carries
     * access_token, refresh_token, openid and expires_in (seconds); an error reply carries errcode.
     */
    private static void fetchAccessToken(final Context context, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", context.getString(R.string.wechat_app_id));
        params.put("secret", context.getString(R.string.wechat_app_secret));
        params.put("code", code);
        params.put("grant_type", "authorization_code");
        RetrofitClient.createServiceAlt(ApiService.class)
                .getWithParams(ACCESS_TOKEN_URL, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        WechatLoginManager.getInstance().onWechatResult(1);
                    }

                    @Override
                    public void onNext(String result) {
                        Oauth2AccessToken token = parseToken(result);
                        if (token == null) {
                            WechatLoginManager.getInstance().onWechatResult(1);
                            return;
                        }
                        OauthTokenStore.saveToken(context, 2, token);
                        // Reloads the saved token and fetches the WeChat profile with it.
                        WechatLoginManager.getInstance().refreshAccessToken();
                    }
                });
    }

    /**
     * Null when the reply has no access token. The expiry is kept as the time in milliseconds at
     * which the token runs out.
     */
    private static Oauth2AccessToken parseToken(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(result);
            String accessToken = json.optString("access_token");
            if (TextUtils.isEmpty(accessToken)) {
                return null;
            }
            Oauth2AccessToken token = new Oauth2AccessToken();
            token.setUid(json.optString("openid"));
            token.setToken(accessToken);
            token.setRefreshToken(json.optString("refresh_token"));
            token.setExpiresTime(System.currentTimeMillis() + json.optLong("expires_in") * 1000);
            return token;
        } catch (Exception e) {
            return null;
        }
    }
}
