/*
 * Callback receiving either a bubble action with its scene item and bubble bean, or a plain text
 * message.
 */
package com.pelraria.busniess.dog.callback;

import com.pelraria.busniess.dog.bean.SceneItem;
import com.pelraria.busniess.dog.bean.TaskDogBubbleBean;

public interface OnBubbleActionListener {
    void onBubbleAction(SceneItem sceneItem, TaskDogBubbleBean dogBubbleBean);

    void onBubbleMessage(String msg);
}
