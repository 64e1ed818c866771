/*
 * Callbacks that report cancel, finish, or a phone number and password for login or binding.
 */
package com.pelraria.busniess.login;

public interface LoginCallbacks {
    interface LoginCallback {
        void onCancel();

        void onFinish();

        void onPhoneLogin(String phoneNumber, String password);

        void onPhoneBind(String phoneNumber, String password);
    }
}
