/*
 * Asks the server for a login token for a given user type and account name, and reports the token
 * through a two-method callback. The request also sends the last stored login token and optional
 * operator fields. The short overload sends empty strings for the operator type and token.
 */
package com.pelraria.busniess.login.request;

import android.text.TextUtils;

import com.pelraria.business.UrlConstants;
import com.pelraria.business.app.user.UserManager;
import com.pelraria.business.request.ApiRequest;
import com.pelraria.business.request.StringCallback;
import com.sh.sdk.shareinstall.a_2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginTokenFetcher {

    public interface TokenCallback {
        void onSuccess(String token);

        void onFailure();
    }

    public void fetchLoginToken(int loginType, String accountName, TokenCallback callback) {
        fetchLoginToken(loginType, accountName, "", "", callback);
    }

    /**
     * When callback is non-null, onSuccess runs only when code is "0", data exists and status is
     * "1". Every other outcome, including an empty response or a JSON parse failure, ends in
     * onFailure.
     */
    public void fetchLoginToken(int loginType, String accountName, String smsOperatorType, String smsToken, final TokenCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("last_lt", UserManager.getLastLoginToken());
        params.put("usertype", String.valueOf(loginType));
        params.put("accountname", accountName);

        params.put("si_operator_type", smsOperatorType);
        params.put("si_appkey", a_2.a().i());
        params.put("si_token", smsToken);

        ApiRequest.sendEncrypted(UrlConstants.FETCH_LOGIN_TOKEN, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                boolean success = false;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.optString("code");
                        if ("0".equals(code)) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null) {
                                String status = data.optString("status");
                                if ("1".equals(status) && callback != null) {
                                    // optString returns an empty string when lt is absent, so
                                    // onSuccess can receive an empty token.
                                    String lt = data.optString("lt");
                                    callback.onSuccess(lt);
                                    success = true;
                                }
                            }
                        }
                    } catch (Exception e) {
                       e.printStackTrace();
                    }
                }

                if (!success && callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

}
