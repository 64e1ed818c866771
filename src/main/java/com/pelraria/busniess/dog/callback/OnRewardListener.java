/*
 * Callback for a received task progress reward, or for no reward.
 */
package com.pelraria.busniess.dog.callback;

import com.pelraria.busniess.dog.bean.TaskProgress;

public interface OnRewardListener {
    void onRewardReceived(TaskProgress taskProgress);

    void onRewardEmpty();
}
