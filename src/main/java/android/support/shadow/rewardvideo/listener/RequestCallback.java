/*
 * Callback reporting a request result with its touch tracker and a DSP flag, or an error.
 */
package android.support.shadow.rewardvideo.listener;

import android.support.shadow.model.AdTouchTracker;

public interface RequestCallback {
    void onResult(AdTouchTracker touchTracker, boolean isDsp);
    void onError();
}
