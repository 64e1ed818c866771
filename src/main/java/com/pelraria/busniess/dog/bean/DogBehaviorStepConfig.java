package com.pelraria.busniess.dog.bean;

/**
 * An animation rule of the dog: steps in min_step..max_step (both inclusive) play the state of
 * type for time seconds.
 */
public class DogBehaviorStepConfig {
    private int min_step;
    private int max_step;
    private int time;
    private int type;

    public int getMin_step() {
        return min_step;
    }

    public void setMin_step(int min_step) {
        this.min_step = min_step;
    }

    public int getMax_step() {
        return max_step;
    }

    public void setMax_step(int max_step) {
        this.max_step = max_step;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
