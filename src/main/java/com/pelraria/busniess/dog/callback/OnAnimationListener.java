/*
 * Callback pair signalled when an animation starts and when it ends.
 */
package com.pelraria.busniess.dog.callback;

public interface OnAnimationListener {

    void onStart();
    void onEnd();
}
