/*
 * Single no-argument callback signalling that something has finished.
 */
package com.pelraria.busniess.dog.callback;

public interface OnFinishListener {
    void onFinished();
}
