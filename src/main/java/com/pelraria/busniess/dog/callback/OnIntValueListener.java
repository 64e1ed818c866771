/*
 * Single-method callback that passes one int value.
 */
package com.pelraria.busniess.dog.callback;

public interface OnIntValueListener {
    void onIntValue(int value);
}
