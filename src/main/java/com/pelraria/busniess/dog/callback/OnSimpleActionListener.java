/*
 * Single no-argument action callback.
 */
package com.pelraria.busniess.dog.callback;

public interface OnSimpleActionListener {
    void onAction();
}
