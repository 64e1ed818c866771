package com.pelraria.busniess.dog.bean;

/**
 * Sign-in state of one calendar day. count is the day's state code (1, 2, 4, 8 or 16), score
 * the coins of the day, locked whether the day carries a bonus.
 */
public class DogStatus {
    private int count;
    private boolean enabled;
    private int score;
    private boolean locked;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
