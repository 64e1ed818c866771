/*
 * Callback pair signalling that something is shown or hidden.
 */
package com.pelraria.busniess.dog.callback;

public interface OnStatusChangeListener {
    void onShow();

    void onHide();
}
