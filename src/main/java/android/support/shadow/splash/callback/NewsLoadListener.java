package android.support.shadow.splash.callback;

import com.pelraria.busniess.news.newsstream.bean.NewsEntity;

import java.util.List;

/**
 * 数据加载回调
 */

public interface NewsLoadListener {
    /**
     * 获取数据加载完成
     */
    void onNewsLoaded(List<NewsEntity> ads);

    /**
     * 获取数据加载失败
     */
    void onError(int code);
}
