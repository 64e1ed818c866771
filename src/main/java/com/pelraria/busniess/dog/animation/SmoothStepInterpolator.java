/*
 * Eases time by 3t² − 2t³, slow at both ends: 0.25 maps to 0.15625 and 0.5 to 0.5.
 */
package com.pelraria.busniess.dog.animation;

import android.animation.TimeInterpolator;

public class SmoothStepInterpolator implements TimeInterpolator {
    @Override
    public float getInterpolation(float input) {
        return input * input * (3 - 2 * input);
    }
}
