/*
 * Single-method listener that receives a loaded news entity list, which can be null.
 */
package android.support.shadow.interfaces;

import com.pelraria.busniess.news.newsstream.bean.NewsEntity;

import java.util.List;

public interface NewsListCallback{
    void onNewsLoaded(List<NewsEntity> newsEntityList);
}
