/*
 * Contract for loading ads for one request and reporting them through an AdLoadCallback.
 */
package android.support.shadow.newsads;

import android.support.shadow.model.AdRequestInfo;

public interface AdLoader<T> {
    void loadAd(AdRequestInfo position, AdLoadCallback<T> callback);
}
