package com.pelraria.busniess.dog.callback;

import com.pelraria.busniess.dog.bean.BubblePosition;

/**
 * Two reward values plus the bubble position they belong to.
 */
public interface OnItemRewardListener {
    void onItemReward(int value1, int value2, BubblePosition bubblePos);
}
