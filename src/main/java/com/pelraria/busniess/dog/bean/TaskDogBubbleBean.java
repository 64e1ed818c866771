package com.pelraria.busniess.dog.bean;

import java.io.Serializable;

/**
 * A bubble floating over the dog home (DOG_HOME bubble[] or BUBBLE_INFO). type is the bubble kind
 * ("task", "step", "step2", "common", "interaction"), bubble_keyType its numeric type, is_see
 * whether its step claim skips the reward video.
 */
public class TaskDogBubbleBean implements Serializable {
    private String bubble_key;
    private String image;
    private String icon;
    private String type;
    private int is_see;
    private int bubble_keyType;
    private int rand_step;
    private int step;

    public String getBubble_key() {
        return bubble_key;
    }

    public void setBubble_key(String bubble_key) {
        this.bubble_key = bubble_key;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int isIs_see() {
        return is_see;
    }

    public void setIs_see(int is_see) {
        this.is_see = is_see;
    }

    public int getBubble_keyType() {
        return bubble_keyType;
    }

    public void setBubble_keyType(int bubble_keyType) {
        this.bubble_keyType = bubble_keyType;
    }

    public int getRand_step() {
        return rand_step;
    }

    public void setRand_step(int rand_step) {
        this.rand_step = rand_step;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }
}
