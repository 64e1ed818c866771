/*
 * Callback contract delivering a cached entry of type T, an error message, or a flag saying
 * whether caching succeeded.
 */
package android.support.shadow.rewardvideo.listener;

import android.support.shadow.rewardvideo.cache.CacheEntry;

public interface DataCallback<T> {
    void onData(CacheEntry<T> data);

    void onError(String errorMsg);

    void onComplete(boolean cacheSuccess);
}
