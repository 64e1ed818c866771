package com.pelraria.busniess.dog.bean;

/**
 * A bubble of the bubble row; the lucky bubbles are BubblePosition.
 */
public class BubbleType {
    private int bubbleType;

    public void setBubbleType(int bubbleType) {
        this.bubbleType = bubbleType;
    }
}
