// Stand-in for the Shumei captcha SDK, which no registry serves: a WebView that passes every captcha.
package com.ishumei.sdk.captcha;

import android.content.Context;
import android.webkit.WebView;

import java.util.UUID;

/**
 * Shows nothing: initWithOption and reloadCaptcha report ready and then a passed captcha with a
 * random rid.
 */
public class SmCaptchaWebView extends WebView {

    public static final int SMCAPTCHA_SUCCESS = 0;

    private ResultListener listener;

    public SmCaptchaWebView(Context context) {
        super(context);
    }

    public int initWithOption(SmOption option, ResultListener listener) {
        this.listener = listener;
        answer();
        return SMCAPTCHA_SUCCESS;
    }

    public void reloadCaptcha() {
        answer();
    }

    private void answer() {
        if (listener != null) {
            listener.onReady();
            listener.onSuccess(UUID.randomUUID().toString(), true);
        }
    }

    public interface ResultListener {

        void onReady();

        void onError(int code);

        void onSuccess(CharSequence rid, boolean pass);
    }

    public static class SmOption {

        private String organization;
        private String appId;
        private String deviceId;

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }
    }
}
