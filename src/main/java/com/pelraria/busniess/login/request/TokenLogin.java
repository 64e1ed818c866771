/*
 * Logs in again silently with a stored login token: it keeps the local account on success and logs
 * out on most error codes. The caller gets no callback.
 */
package com.pelraria.busniess.login.request;

import android.content.Context;
import android.text.TextUtils;

import com.pelraria.business.AppContextProvider;
import com.pelraria.business.UrlConstants;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.request.ApiRequest;
import com.pelraria.business.request.StringCallback;
import com.pelraria.busniess.login.bean.LoginOptions;
import com.pelraria.busniess.login.bean.LoginResponseInfo;
import com.pelraria.lib.common.utils.JsonParser;

import java.util.HashMap;
import java.util.Map;

public class TokenLogin extends LoginBase {
    private Context context = AppContextProvider.getContext();

    /**
     * Code "0" saves the account, and code "100" leaves local state untouched. Any other code, for
     * example "5", calls AccountManager.logout. Empty or unparseable responses change nothing.
     */
    public void loginWithLt(String lt, int loginType) {
        Map<String, String> params = new HashMap<>();
        params.put("lt", lt);
        params.putAll(getCommonParams());
        ApiRequest.sendEncrypted(UrlConstants.TOKEN_LOGIN, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                LoginResponseInfo info = JsonParser.fromJson(result, LoginResponseInfo.class);
                if (info != null) {
                    if ("0".equals(info.getCode())) {
                        saveLoginResult(info, loginType);
                    } else if (!"100".equals(info.getCode())) {
                        AccountManager.getInstance(context).logout();
                    }
                }
            }
        });
    }

    private void saveLoginResult(LoginResponseInfo info, int loginType) {
        if (info.getData() == null) {
            return;
        }
        LoginOptions options = new LoginOptions.LoginOptionsBuilder()
                .setNotifyLogin(true)
                .build();
        // The token flag true gives action type 3, unless loginType is 0, which still gives 18.
        super.handleLoginResult(context, info, loginType, true, options);
    }
}
