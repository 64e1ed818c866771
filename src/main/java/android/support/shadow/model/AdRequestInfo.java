/*
 * Holds the settings for one ad request: channel, ad type, app and position ids, mode, count, the
 * AdSource to ask and the ordering values. Instances come either from the empty public
 * constructor, with fields set directly, or from Builder, whose build passes its values to the
 * private constructor. The request classes then read source, appId, positionId, adCount and extra
 * from it.
 */
package android.support.shadow.model;

/**
 * 广告配置实体
 */

public class AdRequestInfo {

    public String channel;
    public int adType;

    public String appId;

    public String positionId;
    public String mode;

    public long timestamp;
    public String pageKey;

    public String pageTag;

    public int pageIndex;
    public int adCount;

    /**
     * Request code reads source.hashedId, source.sizeLimit and other source fields with no null
     * check, so any instance handed to a request needs a source set.
     */
    public AdSource source;
    public String config;
    public String extra;

    public int sortOrder;
    public int priority;

    /**
     * Sets every field except timestamp, pageKey, pageTag and pageIndex, which keep their zero or
     * null defaults.
     */
    private AdRequestInfo(String channel, int adType, String appId, String positionId, String mode, int adCount, AdSource source, String config, String extra, int sortOrder, int priority) {
        this.channel = channel;
        this.adType = adType;
        this.appId = appId;
        this.positionId = positionId;
        this.mode = mode;
        this.adCount = adCount;
        this.source = source;
        this.config = config;
        this.extra = extra;
        this.sortOrder = sortOrder;
        this.priority = priority;
    }

    public AdRequestInfo() {

    }

    public static class Builder {
        private String channel;
        private int adType;

        private String appId;

        private String positionId;

        private String mode;
        private AdSource source;
        private String extra;
        /**
         * Handed to build as the config argument, so a built instance exposes this value as
         * config. Builder has no setter for extra, so a built instance always has a null extra.
         */
        private String platform;

        private int adCount;

        private int sortOrder;
        private int priority;

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setAdType(int adType) {
            this.adType = adType;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setPositionId(String positionId) {
            this.positionId = positionId;
            return this;
        }

        public Builder setSource(AdSource source) {
            this.source = source;
            return this;
        }

        public Builder setMode(String mode) {
            this.mode = mode;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        public Builder setSortOrder(int sortOrder) {
            this.sortOrder = sortOrder;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public AdRequestInfo build() {
            return new AdRequestInfo(channel, adType, appId, positionId, mode, adCount, source, platform, extra, sortOrder, priority);
        }
    }


    /**
     * Joins only five fields into one readable line, e.g. adCount 2 and appId "a" give
     * "AdPosition{adCount=2, appId='a', ...}". A null string field prints as null inside the
     * quotes.
     */
    public String describe() {
        return "AdPosition{" +
                "adCount=" + adCount +
                ", appId='" + appId + '\'' +
                ", channel='" + channel + '\'' +
                ", mode='" + mode + '\'' +
                ", positionId='" + positionId + '\'' +
                '}';
    }
}
