/*
 * Callback invoked with the bubble bean of a clicked bubble.
 */
package com.pelraria.busniess.dog.callback;

import com.pelraria.busniess.dog.bean.TaskDogBubbleBean;

public interface OnBubbleClickListener {
    void onBubbleClick(TaskDogBubbleBean bubbleBean);
}
