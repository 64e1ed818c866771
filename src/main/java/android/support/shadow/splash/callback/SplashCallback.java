/*
 * Receives splash outcomes: an entity handed on, a normal dismissal, or a cancellation.
 */
package android.support.shadow.splash.callback;

import com.pelraria.busniess.news.newsstream.bean.NewsEntity;

/**
 * 开屏事件回调，外接展示完成、资讯页展示时的回调等
 */

public interface SplashCallback {


    void onNewsReady(NewsEntity ad);


    void onSplashDismissed();

    void onSplashCancelled();

}
