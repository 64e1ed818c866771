/*
 * Maps progress to a sine wave damped by 2^(-10·input) around 1: input 0 gives 1 − 1 = 0, then it
 * oscillates and settles near 1.
 */
package com.pelraria.busniess.dog.view;

import android.view.animation.Interpolator;

/**
 * 弹性插值器，用来模拟物体的弹性运动
 */
public class ElasticInterpolator implements Interpolator {

    private float period;

    public ElasticInterpolator(float period) {
        this.period = period;
    }

    @Override
    public float getInterpolation(float input) {
        return (float) (Math.pow(2, -10 * input) * Math.sin((input - period / 4) * (2 * Math.PI) / period) + 1);
    }
}
