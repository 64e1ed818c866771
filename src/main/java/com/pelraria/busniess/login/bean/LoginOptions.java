package com.pelraria.busniess.login.bean;

/**
 * Options of a login result save, made with LoginOptionsBuilder.
 */
public class LoginOptions {

    /**
     * Whether the saved login is announced as a new login.
     */
    private boolean notifyLogin;

    private LoginOptions(LoginOptionsBuilder builder) {
        this.notifyLogin = builder.notifyLogin;
    }

    public static class LoginOptionsBuilder {
        private boolean notifyLogin;

        public LoginOptionsBuilder setNotifyLogin(boolean notifyLogin) {
            this.notifyLogin = notifyLogin;
            return this;
        }

        public LoginOptions build() {
            return new LoginOptions(this);
        }
    }
}
