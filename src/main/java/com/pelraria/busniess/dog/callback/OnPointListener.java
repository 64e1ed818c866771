/*
 * Callback invoked with the android.graphics.Point that was selected.
 */
package com.pelraria.busniess.dog.callback;

import android.graphics.Point;

public interface OnPointListener {
    void onPointSelected(Point point);


}
