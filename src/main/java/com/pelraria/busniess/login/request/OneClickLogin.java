/*
 * Logs in with an operator token and auth code, sending referral, visitor and common parameters.
 * It then stores the returned account and reports to a success/failure callback. The context is
 * taken from AppContextProvider when the object is built, so callers pass none.
 */
package com.pelraria.busniess.login.request;

import android.content.Context;
import android.text.TextUtils;

import com.pelraria.business.AppContextProvider;
import com.pelraria.business.UrlConstants;
import com.pelraria.business.app.user.UserManager;
import com.pelraria.business.request.ApiRequest;
import com.pelraria.business.request.StringCallback;
import com.pelraria.busniess.login.bean.LoginOptions;
import com.pelraria.busniess.login.bean.LoginResponseInfo;
import com.pelraria.lib.common.utils.JsonParser;
import com.sh.sdk.shareinstall.a_2;

import java.util.HashMap;
import java.util.Map;

public class OneClickLogin extends LoginBase {

    public interface OneClickCallback {
        void onSuccess();

        void onFailure(String message);
    }

    private Context context = AppContextProvider.getContext();

    /**
     * Common params are added last, so they override any earlier key they share.
     */
    public void loginWithOperator(String operatorType, String token, String authCode, final OneClickCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("from", UserManager.getFrom());
        params.put("invitecode", UserManager.getInviteCode());
        params.put("from_visitor", UserManager.getIsTourist());
        params.put("si_operator_type", operatorType);
        params.put("si_appkey", a_2.a().i());
        params.put("si_auth_code", authCode);
        params.put("si_token", token);
        params.putAll(getCommonParams());
        ApiRequest.sendEncrypted(UrlConstants.ONE_CLICK_LOGIN, params, new StringCallback() {

            @Override
            public void onResult(String result) {
                // An empty response returns with no callback at all.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                boolean success = false;
                // Default failure text, used only when the response cannot be parsed. Once parsing
                // succeeds it is replaced by the server message, even if that is null.
                String msg = "网络异常";
                LoginResponseInfo info = JsonParser.fromJson(result, LoginResponseInfo.class);
                if (info != null) {
                    if ("0".equals(info.getCode())) {
                        success = true;
                        // The account is saved before onSuccess runs, so the callback sees updated
                        // account state.
                        saveLoginResult(info);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                    msg = info.getMessage();
                }
                if (!success && callback != null) {
                    callback.onFailure(msg);
                }
            }
        });
    }

    private void saveLoginResult(LoginResponseInfo info) {
        if (info.getData() == null) {
            return;
        }
        LoginOptions options = new LoginOptions.LoginOptionsBuilder()
                .setNotifyLogin(false)
                .build();
        // loginType 1 with the token flag false makes handleLoginResult pick action type 2; login
        // notification is off.
        super.handleLoginResult(context, info, 1, false, options);
    }

}
