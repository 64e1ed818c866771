/*
 * Holds the shared show-and-finish logic for one splash ad source. Subclasses get request info
 * through bindAd, start loading in requestAd, and call showSplash once content is visible.
 * showSplash marks the shared SplashLoader finished, tells the load listener, shows the container
 * for the source and starts a 6000 ms timeout. finishSplash ends a showing splash once, cancelling
 * that timeout and posting onSplashDismissed to the main thread. The pause and resume hooks turn
 * an interruption into a dismissal on return.
 */
package android.support.shadow.splash.impl;

import android.app.Activity;
import android.support.shadow.model.AdRequestInfo;
import android.support.shadow.splash.callback.NewsLoadListener;
import android.support.shadow.splash.callback.SplashCallback;
import android.support.shadow.splash.callback.SplashLifecycle;
import android.support.shadow.splash.controller.SplashLoader;
import android.support.shadow.splash.view.SplashView;
import android.support.shadow.utils.TestDeviceUtils;

import com.pelraria.busniess.news.newsstream.bean.NewsEntity;
import com.pelraria.lib.common.utils.MainHandler;

public abstract class SplashAdBase implements SplashLifecycle {

    protected final Activity activity;
    protected final SplashView container;

    /**
     * Loader used as a one-shot gate: once isFinished is true, requestAd and showSplash return
     * early.
     */
    protected final SplashLoader state;


    protected NewsLoadListener loadListener;

    protected AdRequestInfo adInfo; // 广告信息
    protected SplashCallback callback; // 数据回调
    private boolean paused = false;


    public SplashAdBase(SplashLoader loader, Activity activity, SplashView container, SplashCallback callback) {
        this.state = loader;
        this.container = container;
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Must run before requestAd, which does nothing while adInfo is null.
     */
    public void bindAd(AdRequestInfo adInfo, NewsLoadListener loadListener) {
        this.adInfo = adInfo;
        this.loadListener = loadListener;
    }

    public abstract String getSourceName();

    public void requestAd() {
        if (state.isFinished() || adInfo == null) {
            return;
        }
        TestDeviceUtils.logByAdType("open_cold", "发起广告请求，策略为：" + adInfo.describe());
    }

    public void onAdPresent() {

    }

    public void onAdClick() {

    }

    public void onAdDismissed() {

    }

    public void finishIfShowing() {

        if (showing) {
            finishSplash();
        }
    }

    public void notifyFailed(int errorCode, String errorMsg) {
        if (loadListener != null) {
            loadListener.onError(errorCode);
        }
    }


    /**
     * True only between showSplash and finishSplash; it guards finishSplash so one dismissal is
     * posted per showing.
     */
    protected boolean showing;

    public void showSplash() {
        if (state == null || state.isFinished()) {
            return;
        }
        // Set first so a later caller on the same loader finds it finished and backs out.
        state.setFinished(true);
        showing = true;
        if (loadListener != null) {
            // The load listener gets null in place of a list.
            loadListener.onNewsLoaded(null);
        }
        if (container != null) {
            container.showAdByChannel(getSourceName());
        }
        timeoutTask = new TimeoutTask();
        // If nothing ends the splash within 6000 ms, TimeoutTask calls finishSplash.
        MainHandler.getInstance().postDelayed(timeoutTask, 6000);
    }


    @Override
    public void onResume() {
        // A splash paused while showing ends on return. showing is set back to true only so
        // finishSplash passes its guard.
        if (paused) {
            showing = true;
            finishSplash();
        }
    }

    @Override
    public void onPause() {
        // Clearing showing turns a timeout that fires in the background into a no-op.
        if (showing) {
            showing = false;
            paused = true;
        }
    }


    class TimeoutTask implements Runnable {
        @Override
        public void run() {
            finishSplash();
        }
    }

    private TimeoutTask timeoutTask;

    protected void finishSplash() {
        if (!showing) {
            return;
        }
        showing = false;
        notifyFinished();
        if (timeoutTask == null) {
            return;
        }
        // The timeout is removed even when the finish came from elsewhere, so it does not linger
        // in the handler.
        MainHandler.getInstance().removeCallbacks(timeoutTask);
        timeoutTask = null;
    }

    private void notifyFinished() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSplashDismissed();
                }
            }
        };
        // Posting defers the callback to a later main-thread turn, after the caller's own cleanup.
        MainHandler.getInstance().post(runnable);
    }

    /**
     * Same posting as notifyFinished, but it hands an entity to onNewsReady instead of dismissing.
     */
    protected void notifyNewsReady(final NewsEntity news) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onNewsReady(news);
                }
            }
        };
        MainHandler.getInstance().post(runnable);
    }

}
