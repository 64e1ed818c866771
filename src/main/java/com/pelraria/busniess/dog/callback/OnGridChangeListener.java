/*
 * Callback reporting a grid change as a position, a size and two int values.
 */
package com.pelraria.busniess.dog.callback;

public interface OnGridChangeListener {
    void onGridChanged(int position, int size, int skuX, int skuY);
}
