/*
 * Logs in with a social platform identity held in a LoginInfo, sending its ids, profile fields,
 * referral and common parameters, and reports through LoginResultListener. A code "96" response
 * shows a confirmation dialog on the stored activity. Confirming sets the re-register flag and
 * resends the same request, so the flow can loop through the dialog more than once. Successful
 * logins are saved with the platform number as the login type.
 */
package com.pelraria.busniess.login.request;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.pelraria.business.UrlConstants;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.user.UserManager;
import com.pelraria.business.common.view.dialog.CommonDialog;
import com.pelraria.business.request.ApiRequest;
import com.pelraria.business.request.StringCallback;
import com.pelraria.busniess.login.bean.LoginOptions;
import com.pelraria.busniess.login.bean.LoginResponseInfo;
import com.pelraria.busniess.login.callback.LoginResultListener;
import com.pelraria.lib.common.utils.JsonParser;
import com.xyz.rundog.R;

import java.util.HashMap;
import java.util.Map;

public class SocialLogin extends LoginBase {

    private Activity activity;

    public SocialLogin(Activity activity) {
        this.activity = activity;
    }

    /**
     * loginInfo must be non-null, since its getters run before the request is sent.
     */
    public void loginWithSocialAccount(final LoginInfo loginInfo, final LoginResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("unionid", loginInfo.getUnionid());
        params.put("openid", loginInfo.getOpenId());
        params.put("usertype", String.valueOf(loginInfo.getPlatform()));
        params.put("sex", String.valueOf(loginInfo.getSex()));
        params.put("figureurl", loginInfo.getFigureurl());
        params.put("nickname", loginInfo.getNickname());
        params.put("from_visitor", UserManager.getIsTourist());
        params.put("invitecode", UserManager.getInviteCode());
        params.put("from", UserManager.getFrom());
        params.put("re_register_confirm", loginInfo.getReRegister());
        params.putAll(getCommonParams());

        ApiRequest.sendEncrypted(UrlConstants.SOCIAL_LOGIN, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                try {
                    LoginResponseInfo info = JsonParser.fromJson(result, LoginResponseInfo.class);
                    if (info != null) {
                        if ("0".equals(info.getCode())) {
                            // Success passes null to onLoginSuccess rather than the saved account.
                            // It is still called when the response had no data and nothing was
                            // saved.
                            saveLoginResult(info, loginInfo.getPlatform());
                            if (listener != null) {
                                listener.onLoginSuccess(null);
                            }
                        } else if ("96".equals(info.getCode())) {
                            // Ask the user to confirm re-registration, then retry with the confirm flag set
                            if (activity.isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity
                                    .isDestroyed()) {
                                // If the activity is finishing, or destroyed on API 17 and later,
                                // the dialog is skipped and the listener hears nothing.
                                return;
                            }
                            CommonDialog.createConfirmDialog(activity, info.getMessage(), "",
                                    new CommonDialog.ConfirmDialogCallback() {
                                        @Override
                                        public void onCancel(String content) {
                                            if (listener != null) {
                                                // Cancelling is reported as a failure with code -1
                                                // and an empty message.
                                                listener.onLoginFailed(loginInfo.getPlatform(),
                                                        -1, "");
                                            }
                                        }

                                        @Override
                                        public void onConfirm(String content) {
                                            // The retry changes the caller's LoginInfo, whose
                                            // re-register flag stays "1" afterwards.
                                            loginInfo.setReRegister("1");
                                            loginWithSocialAccount(loginInfo, listener);
                                        }
                                    }).showDialog();
                        } else {
                            if (listener != null) {
                                listener.onLoginFailed(loginInfo.getPlatform(), -1, info.getMessage());
                            }
                        }
                        // Any parsed response ends here, so the generic failure below runs only
                        // when parsing returned null or threw.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    // Fallback failure uses code -1 and the wx_login_fail string resource.
                    listener.onLoginFailed(loginInfo.getPlatform(), -1, activity.getString(R.string.wx_login_fail));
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
        super.handleLoginResult(activity, info, loginType, false, options);
    }

}
