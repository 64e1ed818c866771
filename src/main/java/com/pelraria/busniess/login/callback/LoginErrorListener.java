/*
 * Listener told that a login was cancelled or failed with a message.
 */
package com.pelraria.busniess.login.callback;

/**
 * 登录结果回调
 */

public interface LoginErrorListener {
    void onCancel();

    void onError(String errorMsg);
}
