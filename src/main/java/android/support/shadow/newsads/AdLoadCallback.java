/*
 * Base callback with empty defaults for a loaded list and for no result.
 */
package android.support.shadow.newsads;

import java.util.List;

public class AdLoadCallback<T> {
    public void onLoaded(List<T> list) {}
    public void onEmpty() {}
}
