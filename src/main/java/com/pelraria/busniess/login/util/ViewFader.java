/*
 * Fades a view from fully transparent to opaque over 500 ms. fadeIn supplies the alpha range and a
 * visibility listener, and animateAlpha wraps one ObjectAnimator on View.ALPHA in an AnimatorSet
 * and starts it.
 */
package com.pelraria.busniess.login.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class ViewFader {

    private static void animateAlpha(View view, float[] values, Animator.AnimatorListener listener) {
        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator valueAnimator;
        valueAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, values);
        valueAnimator.addListener(listener);
        valueAnimator.setDuration(500);
        animSet.play(valueAnimator);
        animSet.start();
    }

    public static void fadeIn(final View view) {
        // Visibility is forced to VISIBLE when the animation starts, so a GONE or INVISIBLE view
        // can be seen during the fade. It is set again when the animation ends.
        animateAlpha(view, new float[]{0, 1}, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.VISIBLE);
            }
        });
    }
}
