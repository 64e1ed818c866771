/*
 * Callback receiving a new width and height.
 */
package com.pelraria.busniess.dog.callback;

public interface OnSizeChangeListener {
    void onSizeChanged(int width, int height);
}
