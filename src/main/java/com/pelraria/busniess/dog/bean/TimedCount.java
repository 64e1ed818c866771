package com.pelraria.busniess.dog.bean;

/**
 * A timed dog state: the state, and endTime the moment (ms) it is due to end.
 */
public class TimedCount {
    public int state;
    public long endTime;
}
