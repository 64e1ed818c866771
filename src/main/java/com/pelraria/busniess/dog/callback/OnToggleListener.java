/*
 * Callback passing a single boolean flag when something is toggled.
 */
package com.pelraria.busniess.dog.callback;

public interface OnToggleListener {
    void onToggled(boolean flag);
}
