/*
 * Listener that gets a news entity list on success and a separate no-argument call on failure.
 */
package android.support.shadow.interfaces;

import com.pelraria.busniess.news.newsstream.bean.NewsEntity;

import java.util.List;

public interface NewsLoadCallback {
    void onLoaded(List<NewsEntity> list);
    void onLoadFailed();
}
