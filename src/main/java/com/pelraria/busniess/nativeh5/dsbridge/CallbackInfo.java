/*
 * Holds the two JS function names a subscription answers: callback for results and failCallback
 * for failures. Both start null until set.
 */
package com.pelraria.busniess.nativeh5.dsbridge;

/**
 * The JS function names an event subscription (registerMethodAsync) answers with.
 */
public class CallbackInfo {
    private String callback;
    private String failCallback;

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getFailCallback() {
        return failCallback;
    }

    public void setFailCallback(String failCallback) {
        this.failCallback = failCallback;
    }
}
