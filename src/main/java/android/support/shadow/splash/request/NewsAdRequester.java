/*
 * Requests one news-feed entity for an ad position and hands back the first result, or null when
 * the response is empty.
 */
package android.support.shadow.splash.request;

import android.support.shadow.interfaces.NewsListCallback;
import android.support.shadow.model.AdRequestInfo;
import android.support.shadow.model.RealtimeAdRequest;

import com.pelraria.busniess.news.newsstream.bean.NewsEntity;

import java.util.List;

/**
 * 信息流 请求器
 */
public class NewsAdRequester {

    public interface NewsCallback {

        /**
         * 请求信息流数据后回调
         *
         * @param news 新闻实体类
         */
        void onNews(NewsEntity news);
    }

    /**
     * A null request returns without ever calling back. Otherwise the request gets adType 2, and
     * extra "1" only when the scene is exactly "union".
     */
    public void requestNews(String scene, AdRequestInfo position2, final NewsCallback callback) {
        if (position2 == null) {
            return;
        }
        position2.adType = 2;
        position2.extra = "union".equals(scene) ? "1" : "0";
        new RealtimeAdRequest(position2, new NewsListCallback() {
            @Override
            public void onNewsLoaded(List<NewsEntity> entity) {
                if (callback == null) {
                    return;
                }
                if (entity != null && !entity.isEmpty()) {
                    // The first entity is tagged with the request that produced it; any further
                    // entities are dropped.
                    entity.get(0).requestInfo = position2;
                    callback.onNews(entity.get(0));
                } else {
                    callback.onNews(null);
                }
            }
        }).start();
    }

}
