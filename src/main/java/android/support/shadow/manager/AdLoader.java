/*
 * Contract for loading ads for one request plan and reporting the outcome through an
 * AdLoadCallback.
 */
package android.support.shadow.manager;

import android.support.shadow.model.AdRequestInfo;
import android.support.shadow.newsads.AdLoadCallback;

public interface AdLoader<T> {

    void loadAds(AdRequestInfo plan, AdLoadCallback<T> callback);
}
