/*
 * Callback reporting a collection with chest, step and online int values plus its key-value bean.
 */
package com.pelraria.busniess.dog.callback;

import com.pelraria.busniess.dog.bean.KeyValueBean;

public interface OnPoopCollectListener {
    void onPoopCollected(int chest, int step, int online, KeyValueBean bean);
}
