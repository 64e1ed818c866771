/*
 * Carries one reward day as plain fields. The loader writes each field through its setter and the
 * sign dialog reads back the ones it shows. Nothing is checked or derived here, so progress, total
 * and amount hold exactly what was set, and unset strings stay null.
 */
package com.pelraria.busniess.dog.bean;

/**
 * One day of the sign dialog's reward row, as SignApi.requestSignInfo fills it.
 */
public class RewardItem {
    private int progress;
    private int status;
    private int total;
    /**
     * sortIndex is only stored here; sorting the row by it is up to whoever holds the list.
     */
    private int sortIndex;
    private int amount;
    private String subtitle;
    private String content;
    private String title;
    private String iconUrl;
    private String remark;
    private String tip;
    private String code;

    /**
     * Progress and total are independent ints and nothing keeps progress at or below total. A
     * ratio built from them must guard against total being 0.
     */
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
