/*
 * Adapts RewardVideoLoader's DataCallback to the AdLoader LoadCallback. Each loaded cache entry is
 * stamped with the current time and passed to onSuccess. Completion is forwarded as onVerified
 * with its hasCache flag, and errors become onError with the message dropped. A null callback
 * discards all three events.
 */
package com.android.ots.flavor.csj;

import android.support.shadow.model.AdRequestInfo;
import android.support.shadow.rewardvideo.cache.CacheEntry;
import android.support.shadow.rewardvideo.listener.DataCallback;
import android.support.shadow.rewardvideo.loader.AdLoader;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class CsjRewardVideoLoader extends AdLoader<TTRewardVideoAd> {
    @Override
    public void loadAd(final AdRequestInfo position, final LoadCallback callback) {
        new RewardVideoLoader().load(position, new DataCallback<TTRewardVideoAd>() {
            @Override
            public void onData(CacheEntry<TTRewardVideoAd> cache) {
                CacheEntry entry = stampLoadTime(cache, position);
                if (callback != null) {
                    callback.onSuccess(entry);
                }
            }

            @Override
            public void onComplete(boolean hasCache) {
                if (callback != null) {
                    callback.onVerified(hasCache);
                }
            }

            @Override
            public void onError(String msg) {
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }

    /**
     * Mutates and returns the same entry, setting its time to the current wall-clock milliseconds.
     */
    public CacheEntry stampLoadTime(CacheEntry<TTRewardVideoAd> entry, AdRequestInfo position) {
        entry.time = System.currentTimeMillis();
        return entry;
    }
}
