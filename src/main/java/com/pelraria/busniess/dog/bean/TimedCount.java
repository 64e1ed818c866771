package com.pelraria.busniess.dog.bean;

/**
 * A timed dog state: count is the state, time the moment (ms) it is due to end.
 */
public class TimedCount {
    public int count;
    public long time;
}
