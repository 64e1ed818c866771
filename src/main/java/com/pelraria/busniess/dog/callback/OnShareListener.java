/*
 * Callback for a share with title, source and two int values, or for a cancelled share.
 */
package com.pelraria.busniess.dog.callback;

public interface OnShareListener {
    void onShare(String title, String shareFrom, int value1, int value2);

    void onShareCancel();
}
