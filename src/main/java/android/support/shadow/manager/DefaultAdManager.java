/*
 * NewsAdManager backed by a new AdCache for its tag; the one-argument constructor passes a limit
 * of 4 to AdCache.
 */
package android.support.shadow.manager;

import android.support.shadow.cache.AdCache;

import com.pelraria.busniess.news.newsstream.bean.NewsEntity;

public class DefaultAdManager extends NewsAdManager {

    public DefaultAdManager(String tag) {
        this(tag, 4);
    }

    public DefaultAdManager(String tag, int limit) {
        super(tag, new AdCache<NewsEntity>(tag, limit));
    }
}
