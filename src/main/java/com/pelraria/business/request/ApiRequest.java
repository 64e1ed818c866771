/*
 * Sends app requests through the xmcommon NetClient. send adds the user's common params,
 * translates the Request's method and encrypt and sign names into the SDK's type strings, and
 * hands every response body, success or failure, to one StringCallback. Successful encrypt_php
 * responses first go to BalanceManager.handleUserGc. sendEncrypted is the php-encrypted POST
 * shortcut, while sendRaw skips params, encryption and the balance hook.
 */
package com.pelraria.business.request;

import com.pelraria.business.app.user.UserManager;
import com.pelraria.business.common.manager.BalanceManager;
import com.xm.xmcommon.business.net.NetClient;
import com.xm.xmcommon.business.net.NetRequest;
import com.xm.xmcommon.business.net.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class ApiRequest {

    /**
     * Used by BalanceManager; both encryption and signing map to "php" in send.
     */
    public static void sendEncrypted(String url, Map<String, String> params, final StringCallback callback) {
        send(new Request.Builder()
                .setUrl(url)
                .setParams(params)
                .setPost()
                .setEncryptMethod("encrypt_php")
                .setSignMethod("encrypt_php")
                .build(), callback);
    }

    public static void send(final Request request, final StringCallback callback) {
        Map<String, String> params = request.getParams();
        if (params == null) {
            params = new HashMap<>();
        }
        // Adds into the Request's own map when one was set, so the caller's map gains the common
        // params; keys from getCommonParams overwrite same-named caller keys.
        params.putAll(UserManager.getCommonParams());

        // Only the exact string "GET" yields "get"; anything else, including "get", is sent as
        // post.
        final String method = "GET".equals(request.getMethod()) ? "get" : "post";
        // 将请求的加密方式映射为 SDK 使用的类型，未知类型为 null
        String encryptMethod = null;
        if ("encrypt_php".equals(request.getEncryptMethod())) {
            encryptMethod = "php";
        } else if ("encrypt_java_base64".equals(request.getEncryptMethod())) {
            encryptMethod = "java_base64";
        } else if ("encrypt_java_bp_sign".equals(request.getEncryptMethod())) {
            encryptMethod = "java_bp_sign";
        }

        // Example: "encrypt_java_bp_sign" keeps this default, while null or any unknown name ends
        // as null.
        String signMethod = "java_bp_sign";
        if ("encrypt_php".equals(request.getSignMethod())) {
            signMethod = "php";
        } else if ("encrypt_java_base64".equals(request.getSignMethod())) {
            signMethod = "java_base64";
        } else if (!"encrypt_java_bp_sign".equals(request.getSignMethod())) {
            signMethod = null;
        }

        NetClient.send(
                new NetRequest.Builder()
                        .url(request.getUrl())
                        .params(params)
                        .flags(request.getFlags())
                        .method(method)
                        .encryptType(encryptMethod)
                        .signType(signMethod)
                        .build(),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // Runs before the caller's callback, so the caller sees any force-refresh
                        // flag it sets.
                        if ("encrypt_php".equals(request.getEncryptMethod())) {
                            BalanceManager.getInstance().handleUserGc(result);
                        }
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }

                    @Override
                    public void onFailure(String result) {
                        // Failure bodies reach the same onResult, so callers tell them apart only
                        // by content.
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }
                });
    }

    public static void sendRaw(String url, String httpMethod, final StringCallback callback) {
        NetClient.send(url, httpMethod, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onFailure(String result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }
}
