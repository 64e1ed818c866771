/*
 * Template for ad loaders: load bundles the request info and callback into a fresh AdTracker, then
 * passes it to the subclass's onLoad.
 */
package android.support.shadow.rewardvideo.display;

import android.support.shadow.model.AdRequestInfo;
import android.support.shadow.rewardvideo.listener.DataCallback;

public abstract class AdLoader<T> {

    public abstract void onLoad(AdTracker<T> tracker);

    public final void load(AdRequestInfo adInfo, DataCallback<T> callback) {
        AdTracker<T> tracker = new AdTracker<>();
        tracker.adInfo = adInfo;
        tracker.callback = callback;
        onLoad(tracker);
    }

}
