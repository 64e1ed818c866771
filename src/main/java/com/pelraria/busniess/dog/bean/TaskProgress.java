package com.pelraria.busniess.dog.bean;

/**
 * The result of a sign reward claim, as SignApi.receiveReward fills it: maxProgress is the
 * doubled amount, progress the base amount.
 */
public class TaskProgress {
    private int maxProgress;
    private int cost;
    private int reward;
    private int index;
    private int progress;
    private String label;

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
