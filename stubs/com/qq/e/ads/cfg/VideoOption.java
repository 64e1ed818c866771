// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: video playback options.
package com.qq.e.ads.cfg;

/**
 * Playback options for a native video ad. The stand-in plays no video, so the builder accepts each
 * option and keeps none.
 */
public class VideoOption {

    private VideoOption() {
    }

    public static class Builder {

        public Builder setAutoPlayMuted(boolean autoPlayMuted) {
            return this;
        }

        public Builder setAutoPlayPolicy(int autoPlayPolicy) {
            return this;
        }

        public Builder setEnableUserControl(boolean enableUserControl) {
            return this;
        }

        public Builder setEnableDetailPage(boolean enableDetailPage) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
