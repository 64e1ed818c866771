/*
 * Stores a claim result in plain fields that are set one by one and read back by the code that
 * shows the reward. The class computes nothing. Level, speed, positions, delay and priority are
 * raw ints that default to 0 and accept any value, including negatives. The text fields stay null
 * until set.
 */
package com.pelraria.busniess.dog.bean;

/**
 * The result of a bubble claim; DogApi names which response value each field carries.
 */
public class SceneItem {
    private String code;
    private String text;
    private String imageUrl;
    private String linkUrl;
    private int level;
    private int speed;
    /**
     * positionX and positionY are ints with no unit, bounds or clamping applied in this class.
     */
    private int positionX;
    private int positionY;
    private int delay;
    private int priority;

    public void setCode(String code) {
        this.code = code;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getPositionX() {
        return positionX;
    }

    public void setPositionX(int positionX) {
        this.positionX = positionX;
    }

    public int getPositionY() {
        return positionY;
    }

    public void setPositionY(int positionY) {
        this.positionY = positionY;
    }

    /**
     * delay is returned as stored; this class does no conversion to a time unit.
     */
    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
