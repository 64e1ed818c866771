/*
 * Asks the server whether an account, identified by unionid and platform, is registered, and turns
 * the answer into a prompt-driven choice. checkAccount wraps requestAccountStatus: unregistered
 * accounts continue at once, while registered ones get a confirm dialog whose buttons lead to
 * onRegister or onCancel. An answer without code "0" and a data object leaves every callback
 * uncalled.
 */
package com.pelraria.busniess.login.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.pelraria.business.UrlConstants;
import com.pelraria.business.common.view.dialog.CommonDialog;
import com.pelraria.business.request.ApiRequest;
import com.pelraria.business.request.StringCallback;
import com.xyz.rundog.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountChecker {

    /**
     * Not registered calls onContinue; registered shows the dialog, where confirm calls onRegister
     * and cancel calls onCancel. A null callback is tolerated, and a finishing activity gets no
     * dialog and no callback.
     */
    public void checkAccount(Activity activity, String unionId, int platform, final RegisterPromptCallback callback) {
        requestAccountStatus(unionId, platform, new AccountStatusCallback() {
            @Override
            public void onNotRegistered() {
                if (callback != null) {
                    callback.onContinue();
                }
            }

            @Override
            public void onRegistered() {
                if (!activity.isFinishing()) {
                    CommonDialog.createConfirmDialog(activity, activity.getString(R.string.account_registered), "", new CommonDialog.ConfirmDialogCallback() {
                        @Override
                        public void onCancel(String confirmText) {
                            if (callback != null) {
                                callback.onCancel();
                            }
                        }

                        @Override
                        public void onConfirm(String confirmText) {
                            if (callback != null) {
                                callback.onRegister();
                            }
                        }
                    }).showDialog();
                }
            }
        });
    }

    /**
     * Sends accountname and usertype through ApiRequest.sendEncrypted; the callback must be
     * non-null because it is called without a check.
     */
    public void requestAccountStatus(String unionId, int platform, final AccountStatusCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("accountname", unionId);
        params.put("usertype", String.valueOf(platform));

        ApiRequest.sendEncrypted(UrlConstants.CHECK_ACCOUNT_URL, params, new StringCallback() {
            @Override
            public void onResult(String data) {
                // An empty response ends the check silently, with neither status callback run.
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(data);
                    String status = json.optString("code");
                    // Example: {"code":"0","data":{"status":true}} calls onRegistered, while
                    // status false or missing calls onNotRegistered. A non-"0" code, missing data
                    // or unparsable JSON calls neither.
                    if ("0".equals(status)) {
                        JSONObject dataObj = json.optJSONObject("data");
                        if (dataObj != null) {
                            boolean bindStatus = dataObj.optBoolean("status");
                            if (bindStatus) {
                                callback.onRegistered();
                            } else {
                                callback.onNotRegistered();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public interface AccountStatusCallback {
        void onNotRegistered();

        void onRegistered();
    }

    public interface RegisterPromptCallback {
        void onContinue();

        void onRegister();

        void onCancel();
    }
}
