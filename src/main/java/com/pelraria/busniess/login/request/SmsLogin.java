/*
 * Handles phone-number flows for a caller-supplied context and LoginCallback. It can send an SMS
 * code, log in with that code, or bind a mobile number to a login token, either by SMS code or by
 * operator token. Every request goes through ApiRequest.sendEncrypted and reports back through the
 * listener, and a success saves the account before onFinish. The two binding entry points read the
 * stored login token from UserManager and delegate to variants that take the token explicitly.
 */
package com.pelraria.busniess.login.request;

import android.content.Context;
import android.text.TextUtils;

import com.pelraria.business.UrlConstants;
import com.pelraria.business.app.action.AccountAction;
import com.pelraria.business.app.user.UserManager;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.request.ApiRequest;
import com.pelraria.business.request.StringCallback;
import com.pelraria.busniess.login.LoginCallbacks;
import com.pelraria.busniess.login.bean.LoginOptions;
import com.pelraria.busniess.login.bean.LoginResponseInfo;
import com.pelraria.lib.common.utils.JsonParser;
import com.sh.sdk.shareinstall.a_2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SmsLogin extends LoginBase {

    private LoginCallbacks.LoginCallback listener;
    private Context context;

    public SmsLogin(Context context, LoginCallbacks.LoginCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * On code "0" the listener gets onCancel and the server message is shown as a toast. Any other
     * code goes to onPhoneLogin with code and message. Empty responses and parse errors produce no
     * callback.
     */
    public void sendSmsCode(String mobileNum, String from) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile_num", mobileNum);
        params.put("type", from);

        ApiRequest.sendEncrypted(UrlConstants.SEND_SMS_CODE, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String message = jsonObject.optString("message");
                    String code = jsonObject.optString("code");
                    if ("0".equals(code)) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                        ToastUtils.show(message);
                    } else {
                        if (listener != null) {
                            listener.onPhoneLogin(code, message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * rid and confirmAgain are passed through unchanged; confirmAgain fills re_register_confirm.
     */
    public void loginWithSms(String phoneNum, String smsCode, String rid, String confirmAgain) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile_num", phoneNum);
        params.put("sms_code", smsCode);
        params.put("rid", rid);

        params.put("from_visitor", UserManager.getIsTourist());
        params.put("re_register_confirm", confirmAgain);

        params.put("invitecode", UserManager.getInviteCode());
        params.put("from", UserManager.getFrom());
        // Common params are added last, so on a shared key they override the values set above.
        params.putAll(getCommonParams());

        ApiRequest.sendEncrypted(UrlConstants.SMS_LOGIN, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                LoginResponseInfo info = JsonParser.fromJson(result, LoginResponseInfo.class);
                if (info != null) {
                    if ("0".equals(info.getCode())) {
                        // Saves with loginType 1 and the token flag false, so action type 2. A
                        // response with no data skips the save, but onFinish still runs.
                        SmsLogin.this.saveLoginResult(info, 1);
                        if (listener != null) {
                            listener.onFinish();
                        }
                    } else {
                        // Non-zero codes are reported through onPhoneBind on this login path too.
                        // A null parse result gives no callback.
                        if (listener != null) {
                            listener.onPhoneBind(info.getCode(), info.getMessage());
                        }
                    }
                }
            }
        });
    }

    public void loginBySms(String smsOperatorType, String smsToken, int loginType) {
        String lt = UserManager.getLoginToken();
        // The token is read from UserManager at call time.
        loginWithLtAndSms(lt, smsOperatorType, smsToken, loginType);
    }

    public void loginWithLtAndSms(String lt, String smsOperatorType, String smsToken, int loginType) {
        Map<String, String> params = new HashMap<>();
        params.put("lt", lt);
        // The first argument fills mobile_num and the second fills sms_code.
        params.put("mobile_num", smsOperatorType);
        params.put("sms_code", smsToken);
        params.put("from_visitor", UserManager.getIsTourist());
        params.put("invitecode", UserManager.getInviteCode());
        params.put("from", UserManager.getFrom());

        // Success calls saveAccount directly with action type 12, skipping handleLoginResult and
        // its null checks on context and options.
        ApiRequest.sendEncrypted(UrlConstants.BIND_MOBILE, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                LoginResponseInfo info = JsonParser.fromJson(result, LoginResponseInfo.class);
                if (info != null) {
                    if ("0".equals(info.getCode())) {
                        AccountAction action = new AccountAction();
                        action.setType(12);
                        saveAccount(context, info, loginType, action);
                        if (listener != null) {
                            listener.onFinish();
                        }
                    } else {
                        if (listener != null) {
                            listener.onPhoneBind(info.getCode(), info.getMessage());
                        }
                    }
                }
            }
        });
    }

    public void loginByOperator(String operatorType, String operatorToken, int loginType) {
        String loginToken = UserManager.getLoginToken();
        // The login token comes from UserManager, as in loginBySms.
        loginWithOperatorToken(loginToken, operatorType, operatorToken, loginType);

    }

    /**
     * As in loginWithLtAndSms, a success saves with action type 12, and failures go to
     * onPhoneBind.
     */
    public void loginWithOperatorToken(String loginToken, String operatorType, String operatorToken, int loginType) {
        // Unlike the SMS binding, no visitor, invite or from parameters are sent here.
        Map<String, String> params = new HashMap<>();
        params.put("lt", loginToken);
        params.put("si_operator_type", operatorType);
        params.put("si_appkey", a_2.a().i());
        params.put("si_token", operatorToken);

        ApiRequest.sendEncrypted(UrlConstants.BIND_MOBILE, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                LoginResponseInfo info = JsonParser.fromJson(result, LoginResponseInfo.class);
                if (info != null) {
                    if ("0".equals(info.getCode())) {
                        AccountAction action = new AccountAction();
                        action.setType(12);
                        saveAccount(context, info, loginType, action);
                        if (listener != null) {
                            listener.onFinish();
                        }
                    } else {
                        if (listener != null) {
                            listener.onPhoneBind(info.getCode(), info.getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * Notification is on. loginType passes through with the token flag false, so the action type
     * is 18 for loginType 0 and 2 otherwise.
     */
    private void saveLoginResult(LoginResponseInfo info, int loginType) {
        if (info.getData() == null) {
            return;
        }
        LoginOptions options = new LoginOptions.LoginOptionsBuilder()
                .setNotifyLogin(true)
                .build();
        super.handleLoginResult(context, info, loginType, false, options);
    }

}
