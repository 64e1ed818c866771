/*
 * Ad manager for NewsEntity items that plans with PopAdStrategyFactory and loads through
 * AdRequestRouter. Both are created from the AdManager constructor, so each manager gets its own
 * strategy provider and router.
 */
package android.support.shadow.manager;

import android.support.shadow.cache.AdCache;

import com.android.ots.flavor.PopAdStrategyFactory;
import com.pelraria.busniess.news.newsstream.bean.NewsEntity;

public class NewsAdManager extends AdManager<NewsEntity> {

    public NewsAdManager(String tag, AdCache cache) {
        super(tag, cache);
    }

    @Override
    public AdStrategyProvider getStrategyProvider() {
        return new PopAdStrategyFactory();
    }

    @Override
    public AdLoader<NewsEntity> createLoader() {
        return new AdRequestRouter();
    }
}
