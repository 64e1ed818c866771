package com.pelraria.busniess.dog.bean;

/**
 * One day cell of the sign-in calendar. counts is {year, 0-based month, day}; startTime is the
 * day's local midnight; title is the same day as "yyyy-MM-dd", the key of its sign-in record.
 * enabled marks today.
 */
public class ConfigBean {
    private int[] counts;
    private long startTime;
    private String title;
    private String description;
    private boolean enabled;

    public void setCounts(int[] counts) {
        this.counts = counts;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
