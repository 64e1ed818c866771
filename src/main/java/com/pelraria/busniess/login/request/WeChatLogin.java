/*
 * Fetches the WeChat profile for an OAuth access token and openid from the public WeChat userinfo
 * endpoint with RxJava. The request runs on an IO thread, and results are delivered on the Android
 * main thread. The profile becomes a LoginInfo for platform 2, which is passed to the listener.
 * The listener is held in a field that each call overwrites, so a second call made before the
 * first returns sends the first call's result to the new listener.
 */
package com.pelraria.busniess.login.request;

import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.account.bean.Oauth2AccessToken;
import com.pelraria.business.request.ApiService;
import com.pelraria.business.request.RetrofitClient;
import com.pelraria.busniess.login.bean.WeChatInfo;
import com.pelraria.busniess.login.callback.LoginResultListener;
import com.pelraria.lib.common.utils.EncodeUtils;
import com.pelraria.lib.common.utils.JsonParser;

import java.util.HashMap;
import java.util.Map;

public class WeChatLogin {
    private Oauth2AccessToken oauthToken;
    private LoginResultListener listener;

    public void fetchWeChatUserInfo(Oauth2AccessToken token, LoginResultListener listener) {
        this.oauthToken = token;
        this.listener = listener;
        ApiService mApiService = RetrofitClient.createServiceAlt(ApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", oauthToken.getToken());
        params.put("openid", oauthToken.getUid());
        mApiService.getWithParams("https://api.weixin.qq.com/sns/userinfo", params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (WeChatLogin.this.listener != null) {
                            // Any stream error is reported as platform 2, code -2 and an empty
                            // message.
                            WeChatLogin.this.listener.onLoginFailed(2, -2, "");
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        // Each emitted item is cast to String before parsing.
                        parseUserInfo((String)o);
                    }

                    public void parseUserInfo(String result){
                        WeChatInfo weChatInfo = JsonParser.fromJson(result, WeChatInfo.class);
                        // If parsing yields null, nothing is reported, so the listener gets
                        // neither success nor failure.
                        if (weChatInfo != null) {

                            // Only the nickname is URL-encoded; the head image URL and union id
                            // are kept as returned.
                            String nickname = EncodeUtils.urlEncode(weChatInfo.getNickname());
                            String figureUrl = weChatInfo.getHeadimgurl();
                            String unionId = weChatInfo.getUnionid();
                            int sex = weChatInfo.getSex();
                            LoginInfo loginInfo = new LoginInfo();
                            loginInfo.setPlatform(2);
                            // This is the token argument of this call, the same object stored in
                            // oauthToken above.
                            loginInfo.setOauthToken(token);
                            loginInfo.setSex(sex);
                            loginInfo.setNickname(nickname);
                            loginInfo.setFigureurl(figureUrl);
                            loginInfo.setUnionid(unionId);

                            if (WeChatLogin.this.listener != null) {
                                WeChatLogin.this.listener.onLoginSuccess(loginInfo);
                            }
                        }
                    }
                });
    }
}
