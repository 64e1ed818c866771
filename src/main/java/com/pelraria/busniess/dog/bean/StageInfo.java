/*
 * Gathers the sign dialog's header values and its row of reward days in one mutable holder. The
 * filler sets each part and the dialog reads them back. steps is the only collection, so the
 * reward row travels together with the scalar fields.
 */
package com.pelraria.busniess.dog.bean;

import java.util.List;

/**
 * The sign-in info of the sign dialog, as SignApi.requestSignInfo fills it from SIGN_INFO_URL.
 */
public class StageInfo {
    private String name;
    private String description;
    private String id;
    private String avatar;
    private String url;
    private String tag;
    private String hint;
    private int stage;
    private int sortOrder;
    private int score;
    /**
     * steps stays null until setSteps is called, so readers must check it before iterating.
     */
    private List<RewardItem> steps;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Returns the stored list itself, not a copy. setSteps also keeps the reference it is given,
     * so changes made through either reference show in this bean.
     */
    public List<RewardItem> getSteps() {
        return steps;
    }

    public void setSteps(List<RewardItem> steps) {
        this.steps = steps;
    }
}
