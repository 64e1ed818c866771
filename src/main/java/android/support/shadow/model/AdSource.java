/*
 * Describes one ad channel: its id, title, app and slot values, a derived id and limits, plus
 * flags and ranking fields that are set while ads are loaded. Both constructors, and so also
 * Builder, start priority at -1. copy rebuilds a source through Builder and then carries over
 * rank, priority and label by hand.
 */
package android.support.shadow.model;

import android.support.shadow.utils.AdUtils;

/**
 * 广告渠道实体
 */

public class AdSource {
    public String sourceId;
    /**
     * Starts true, and neither constructor nor copy changes it, so a copy is enabled even when the
     * original was not.
     */
    public boolean enabled = true;
    public String title;
    public String appIdValue;
    public String slotIdValue;
    public String hashedId;
    public int sizeLimit;
    public int weight;
    public boolean isLoaded;
    public boolean isClicked;
    public int priority;
    public String url;
    public String label;
    public int rank;
    /**
     * "0" for a cold-start splash, "1" for a warm one.
     */
    public String pageFlag;

    /**
     * Fills every other value from the one id: title repeats it, the app and slot values are the
     * literal text "null", hashedId comes from AdUtils.prefixAdCode, sizeLimit is 125 and weight
     * is 0.
     */
    public AdSource(String sourceId){
        this.sourceId = sourceId;
        this.title = sourceId;
        this.appIdValue = "null";
        this.slotIdValue = "null";
        this.hashedId = AdUtils.prefixAdCode(sourceId);
        this.sizeLimit = 125;
        this.weight = 0;
        this.priority = -1 ;
    };


    public AdSource(String sourceId, String title, String appIdValue, String slotIdValue, String hashedId, int sizeLimit, int weight){
        this.sourceId = sourceId;
        this.title = title;
        this.appIdValue = appIdValue;
        this.slotIdValue = slotIdValue;
        this.hashedId = hashedId;
        this.sizeLimit = sizeLimit;
        this.weight = weight;
        this.priority = -1 ;
    };

    /**
     * The result carries only the seven Builder values plus rank, priority and label. enabled,
     * isLoaded, isClicked, url and pageFlag take their defaults instead. Fields are read from
     * source directly, so a null argument throws NullPointerException.
     */
    public static AdSource copy(AdSource source){
        AdSource cpSource = new Builder()
                .setSourceId(source.sourceId)
                .setTitle(source.title)
                .setAppIdValue(source.appIdValue)
                .setSlotIdValue(source.slotIdValue)
                .setHashedId(source.hashedId)
                .setSizeLimit(source.sizeLimit)
                .setWeight(source.weight)
                .build();
        cpSource.rank = source.rank;
        cpSource.priority = source.priority;
        cpSource.label = source.label;
        return cpSource;
    }

    public static class Builder {
        private String sourceId;
        private String title;
        private String appIdValue;
        private String slotIdValue;
        private String hashedId;
        private int sizeLimit;
        private int weight;

        public Builder setSourceId(String sourceId) {
            this.sourceId = sourceId;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setAppIdValue(String appId) {
            this.appIdValue = appId;
            return this;
        }

        public Builder setSlotIdValue(String slotIdValue) {
            this.slotIdValue = slotIdValue;
            return this;
        }

        public Builder setHashedId(String hashedId) {
            this.hashedId = hashedId;
            return this;
        }

        public Builder setSizeLimit(int sizeLimit) {
            this.sizeLimit = sizeLimit;
            return this;
        }

        public Builder setWeight(int weight) {
            this.weight = weight;
            return this;
        }

        /**
         * Any value not set reaches the constructor as null or 0, and the constructor sets
         * priority to -1 whatever was built.
         */
        public AdSource build() {
            return new AdSource(sourceId, title, appIdValue, slotIdValue, hashedId, sizeLimit, weight);
        }
    }
}
