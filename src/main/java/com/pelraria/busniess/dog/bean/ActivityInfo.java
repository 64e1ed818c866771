/*
 * Holds one activity entry as plain mutable fields with paired accessors and no logic of its own.
 * The list loader writes the values and the views read them back. Nothing is validated, so any
 * setter takes null, empty or negative values as given. A field that is never set keeps Java's
 * default of null, 0 or 0L.
 */
package com.pelraria.busniess.dog.bean;

/**
 * One entry of the dog activity (event) list, filled by DogTaskManager from DOG_ACTIVITY_LIST_URL.
 * count holds the seconds left when the list was loaded.
 */
public class ActivityInfo {
    /**
     * The text fields start as null and no default text is supplied here, so code that shows them
     * must handle a missing value.
     */
    private String title;
    private String subtitle;
    private String imageUrl;
    private String linkUrl;
    private String actionUrl;
    private String iconUrl;
    private String code;
    private String extra;
    private String label;
    private String tag;
    private String summary;
    private String remark;
    /**
     * The two times are longs while count is an int, and nothing here makes startTime come before
     * endTime.
     */
    private long startTime;
    private long endTime;
    private int count;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Returns the value exactly as stored and never lowers it as time passes. A caller that needs
     * the time left at this moment must subtract the elapsed time itself.
     */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
