/*
 * Callback invoked with the task slot of a touched collectible.
 */
package com.pelraria.busniess.dog.callback;

import com.pelraria.busniess.dog.bean.TaskSlot;

public interface OnCollectibleListener {
    void onCollectibleTouched(TaskSlot collectibleItem);
}
