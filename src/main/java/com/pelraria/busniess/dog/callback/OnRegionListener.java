/*
 * Callback reporting a region change as top and bottom rows plus an item position and size.
 */
package com.pelraria.busniess.dog.callback;

public interface OnRegionListener {
    void onRegionChanged(int rowTop, int rowBottom, int itemPos, int itemSize);
}
