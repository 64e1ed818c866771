/*
 * Callback for a loaded list of bubble types, or for an empty result.
 */
package com.pelraria.busniess.dog.callback;

import com.pelraria.busniess.dog.bean.BubbleType;

import java.util.List;

public interface OnListLoadListener {
    void onListLoaded(List<BubbleType> bubbleTypes);

    void onListEmpty();
}
