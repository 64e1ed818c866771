/*
 * Callback pair that delivers either a string value or a long value.
 */
package com.pelraria.busniess.dog.callback;

public interface OnValueListener {
    void onStringValue(String value);

    void onLongValue(long value);
}
