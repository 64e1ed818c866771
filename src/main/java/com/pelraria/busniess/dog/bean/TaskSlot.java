package com.pelraria.busniess.dog.bean;

/**
 * The sign entry's state for the dog head view: level picks the look (0, 1 or 3), count the
 * number shown, enabled whether a double reward is open.
 */
public class TaskSlot {
    private int level;
    private int count;
    private boolean enabled;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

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
}
