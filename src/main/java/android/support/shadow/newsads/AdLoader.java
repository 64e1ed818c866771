package android.support.shadow.newsads;

import android.support.shadow.model.AdPosition2;

/**
 * Loads ads for one position. Implementations change fields on the position they are given.
 */
public interface AdLoader<T> {
    void loadAd(AdPosition2 position, AdLoadCallback<T> callback);
}
