// Stand-in for the China Telecom account SDK, which no registry serves: the auth page config.
package cn.com.chinatelecom.account.sdk;

public class AuthViewConfig {

    private int privacyTextViewId;
    private String privacyText;
    private int privacyTextColor;
    private int privacyTextSize;
    private int ctProtocolStart;
    private int ctProtocolEnd;
    private int ctProtocolColor;
    private int customProtocolStart;
    private int customProtocolEnd;
    private int customProtocolColor;
    private String customProtocolUrl;
    private String customProtocolTitle;

    private AuthViewConfig() {
    }

    public static class Builder {

        private final AuthViewConfig config = new AuthViewConfig();

        public Builder setPrivacyTextView(int viewId, String text, int color, int size) {
            config.privacyTextViewId = viewId;
            config.privacyText = text;
            config.privacyTextColor = color;
            config.privacyTextSize = size;
            return this;
        }

        public Builder setCtAccountPrivacyProtocolLink(int start, int end, int color) {
            config.ctProtocolStart = start;
            config.ctProtocolEnd = end;
            config.ctProtocolColor = color;
            return this;
        }

        public Builder setCustomPrivacyProtocolLink(int start, int end, int color, String url, String title) {
            config.customProtocolStart = start;
            config.customProtocolEnd = end;
            config.customProtocolColor = color;
            config.customProtocolUrl = url;
            config.customProtocolTitle = title;
            return this;
        }

        public AuthViewConfig build() {
            return config;
        }
    }
}
