package com.pelraria.busniess.dog.bean;

/**
 * A lucky bubble. DogApi.loadLuckyBubbles puts its coin amount in offsetY and its type in offsetX;
 * size is the multiple given with the reward.
 */
public class BubblePosition extends BubbleType {
    private int offsetX;
    private int offsetY;
    private int size;

    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
