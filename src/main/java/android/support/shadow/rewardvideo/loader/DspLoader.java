/*
 * Loads an api-mode ad by creating a VastAdLoader for each request and translating its
 * DataCallback events into AdLoader.LoadCallback calls. Data becomes onSuccess after the entry is
 * stamped with the current time and source "dsp". Completion becomes onVerified, and errors become
 * onError with the message dropped.
 */
package android.support.shadow.rewardvideo.loader;

import android.support.shadow.model.AdRequestInfo;
import android.support.shadow.rewardvideo.cache.CacheEntry;
import android.support.shadow.rewardvideo.display.VastAdLoader;
import android.support.shadow.rewardvideo.listener.DataCallback;

public class DspLoader extends AdLoader<VastAdLoader> {

    @Override
    public void loadAd(AdRequestInfo adPosition, LoadCallback callback) {
        // A fresh loader per call keeps requests apart, because the same DspLoader instance serves
        // all api channels.
        VastAdLoader loader = new VastAdLoader(adPosition);
        loader.load(new DataCallback<VastAdLoader>() {

            @Override
            public void onData(CacheEntry<VastAdLoader> result) {
                result = tagResult(result, adPosition);
                // The callback is optional; without one the result is still stamped but goes
                // nowhere.
                if (callback != null)
                    callback.onSuccess(result);
            }

            @Override
            public void onComplete(boolean success) {
                if (callback != null)
                    callback.onVerified(success);
            }

            @Override
            public void onError(String msg) {
                if (callback != null)
                    callback.onError();
            }
        });
    }

    /**
     * Changes the entry in place and returns the same object, with source set to "dsp" for every
     * api channel including "dsp2" and "union"; result must be non-null.
     */
    public CacheEntry tagResult(CacheEntry<VastAdLoader> result, AdRequestInfo ap) {
        result.time = System.currentTimeMillis();
        result.source = "dsp";
        return result;
    }
}
