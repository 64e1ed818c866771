/*
 * Refreshes the current user's account data from the server using only the common parameters. It
 * saves the result through handleLoginResult with login type 0, then may trigger the home new-user
 * dialog check. A loading flag makes a second call on the same instance return while one is in
 * flight.
 */
package com.pelraria.busniess.login.request;

import android.content.Context;
import android.text.TextUtils;

import com.pelraria.business.AppContextProvider;
import com.pelraria.business.UrlConstants;
import com.pelraria.business.request.ApiRequest;
import com.pelraria.business.request.StringCallback;
import com.pelraria.busniess.login.bean.LoginOptions;
import com.pelraria.busniess.login.bean.LoginResponseInfo;
import com.pelraria.busniess.login.callback.LoginErrorListener;
import com.pelraria.busniess.main.popup.HomeDialogManager;
import com.pelraria.lib.common.utils.JsonParser;

import java.util.HashMap;

public class UserInfoRefresher extends LoginBase {

    /**
     * Set before the request and cleared first in the response handler. While it is set, later
     * calls return with no listener callback.
     */
    private boolean loading;
    private Context context;
    private boolean needRefreshMain;

    public UserInfoRefresher() {
        this.context = AppContextProvider.getContext();
        // Read once at construction, so later changes in HomeDialogManager are not seen by this
        // instance.
        this.needRefreshMain = HomeDialogManager.getInstance().needJudgeVisitor();
    }

    public void refreshUserInfo(final LoginErrorListener listener) {
        if (loading) {
            return;
        }
        loading = true;

        HashMap<String, String> params = new HashMap<>(getCommonParams());
        ApiRequest.sendEncrypted(UrlConstants.REFRESH_USER_INFO, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                loading = false;
                // Every response path ends with updateMainState, including empty and unparseable
                // responses.
                if (TextUtils.isEmpty(result)) {
                    if (listener != null) {
                        listener.onError("");
                    }
                    updateMainState();
                    return;
                }
                LoginResponseInfo info = JsonParser.fromJson(result, LoginResponseInfo.class);
                if (info != null) {
                    String msg = info.getMessage();

                    if ("0".equals(info.getCode())) {
                        saveUserInfo(info);
                        if (listener != null) {
                            // On success the listener receives onCancel, not a success method.
                            listener.onCancel();
                        }
                    } else if ("10".equals(info.getCode()) || "6".equals(info.getCode())) {
                        if (listener != null) {
                            listener.onError(msg);
                        }
                    } else {
                        if (listener != null) {
                            listener.onError(msg);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onError("");
                    }
                }
                updateMainState();
            }
        });
    }

    private void saveUserInfo(LoginResponseInfo info) {
        if (info.getData() == null) {
            return;
        }
        LoginOptions options = new LoginOptions.LoginOptionsBuilder()
                .setNotifyLogin(false)
                .build();
        // Login type 0 makes handleLoginResult use action type 18; notification is off.
        super.handleLoginResult(context, info, 0, false, options);
    }

    private void updateMainState() {
        if (needRefreshMain) {
            HomeDialogManager.getInstance().checkNewUserDialog();
        }
    }
}
