package com.pelraria.busniess.dog.bean;

/**
 * A lucky bubble. DogApi.loadLuckyBubbles fills its coin amount (coin) and its type (luckyType);
 * size is the multiple given with the reward.
 */
public class BubblePosition extends BubbleType {
    private int luckyType;
    private int coin;
    private int size;

    public int getLuckyType() {
        return luckyType;
    }

    public void setLuckyType(int luckyType) {
        this.luckyType = luckyType;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
