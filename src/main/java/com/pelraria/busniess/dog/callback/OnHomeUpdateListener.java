/*
 * Callback pair for a home state update with stage info, and for a refresh.
 */
package com.pelraria.busniess.dog.callback;

import com.pelraria.busniess.dog.bean.StageInfo;

public interface OnHomeUpdateListener {
    void onHomeStateUpdated(StageInfo stationInfo);
    void onHomeRefreshed();
}
