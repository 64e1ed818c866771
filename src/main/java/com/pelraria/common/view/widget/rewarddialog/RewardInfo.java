/*
 * Mutable holder for one reward dialog's data, filled through setters before the dialog is shown.
 */
package com.pelraria.common.view.widget.rewarddialog;

public class RewardInfo {
    /**
     * 1 selects the food dialog; 2 and 3 select the bubble dialog's tracking events.
     */
    private int type;
    private int gold;
    /**
     * Food amount; the food dialog shows its row only when this is positive.
     */
    private int food;
    private String subtitle;
    private String btnText;
    /**
     * Defaults to 2; -1 hides the double-reward button, and a positive value is passed to it.
     */
    private int multiple = 2;
    /**
     * Must be non-empty for showRewardDialog, which uses it as both the ad manager key and the ad
     * source.
     */
    private String posId;
    private String extra;//其他数据
    /**
     * Together with cashValue it fills the description, which is hidden when coinCount <= 0 or
     * cashValue < 0.01.
     */
    private int coinCount;
    private double cashValue;


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getFood() {
        return food;
    }

    public void setFood(int food) {
        this.food = food;
    }

    public String getButtonText() {
        return btnText;
    }

    public void setButtonText(String btnText) {
        this.btnText = btnText;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setMultiple(int multiple) {
        this.multiple = multiple;
    }

    public int getMultiple() {
        return multiple;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public int getCoinCount() {
        return coinCount;
    }

    public void setCoinCount(int coinCount) {
        this.coinCount = coinCount;
    }

    public double getCashValue() {
        return cashValue;
    }

    public void setCashValue(double cashValue) {
        this.cashValue = cashValue;
    }
}
