/*
 * Callback for a point dropped together with its scene item, and for a point removed.
 */
package com.pelraria.busniess.dog.callback;

import android.graphics.Point;

import com.pelraria.busniess.dog.bean.SceneItem;

public interface OnPointDropListener {
    void onPointDropped(Point point, SceneItem sceneItem);

    void onPointRemoved(Point point);
}
