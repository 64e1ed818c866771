/*
 * Callback receiving an item id with its corner x and y coordinates.
 */
package com.pelraria.busniess.dog.callback;

public interface OnCoordinateListener {
    void onCoordinate(int itemId, int cornerX, int cornerY);
}
