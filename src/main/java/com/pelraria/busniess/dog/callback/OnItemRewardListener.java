package com.pelraria.busniess.dog.callback;

import com.pelraria.busniess.dog.bean.BubblePosition;

/**
 * The coins granted and their multiple, plus the bubble position they belong to.
 */
public interface OnItemRewardListener {
    void onItemReward(int coins, int multiple, BubblePosition bubblePos);
}
