package com.pelraria.busniess.dog.animation;

import android.animation.TimeInterpolator;

/**
 * Runs ahead and falls back twice on the way, like a swaying float: a sine wobble of 5% added
 * to linear time. 0 stays 0 and 1 stays 1.
 */
public class WobbleInterpolator implements TimeInterpolator {
    @Override
    public float getInterpolation(float input) {
        return (float) (input + 0.05 * Math.sin(input * 4 * Math.PI));
    }
}
