/*
 * Runs one splash-ad session: the constructor picks cold or warm settings and looks up the
 * strategy, getView builds the view, and start either hands loading to a SplashLoader or schedules
 * a one-second fallback. Results reach the SplashListener: onNewsReady with null on fallback,
 * timeout or dismissal, or onFinish when the loader succeeds. The loader's done signal and the
 * delayed TimeoutTask both end in onTimeout, where the loader's finished flag lets only the first
 * of them deliver.
 */
package android.support.shadow.splash.controller;

import android.app.Activity;
import android.support.shadow.exposure.SplashExposureGate;
import android.support.shadow.model.AdStrategy;
import android.support.shadow.splash.SplashAdInfo;
import android.support.shadow.splash.callback.DoneListener;
import android.support.shadow.splash.callback.SplashCallback;
import android.support.shadow.splash.view.SplashView;
import android.support.shadow.strategy.StrategyCenter;
import android.view.View;

import com.pelraria.busniess.news.newsstream.bean.NewsEntity;
import com.pelraria.busniess.polling.verify.PollingVerifyUtil;
import com.pelraria.lib.common.utils.MainHandler;

/**
 * 启动页广告控制类
 */
public class SplashController {

    public interface SplashListener {
        void onNewsReady(NewsEntity newsEntity);
        void onFinish();
    }

    private Activity activity;
    private SplashListener listener;
    private SplashLoader loader;

    private TimeoutTask timeoutTask;
    private SplashAdInfo config;

    private SplashView splashView;
    private AdStrategy strategy;

    public SplashController(Activity activity, SplashListener listener, int type) {
        this.activity = activity;
        this.listener = listener;
        config = new SplashAdInfo();
        config.type = type;
        // Type 0 and any unknown type get the cold values, and type 1 gets the warm ones;
        // timestamp later serves as the load timeout in milliseconds, and duration becomes the
        // loader's priority.
        if (type == 0) {
            config.url = "open_cold";
            config.title = "_cold";
            config.imageUrl = "splashcold";
            config.duration = 1;
            config.timestamp = 3600L;
        } else if (type == 1) {
            config.url = "open_warm";
            config.title = "_warm";
            config.imageUrl = "splashwarm";
            config.duration = 3;
            config.timestamp = 2400L;
        } else {
            config.url = "open_cold";
            config.title = "_cold";
            config.imageUrl = "splashcold";
            config.duration = 1;
            config.timestamp = 3600L;
        }

        // Used here only to decide eligibility; SplashLoader looks the strategy up again by the
        // same key when it loads.
        strategy = StrategyCenter.of(config.url).getStrategy();
    }

    public View getView() {
        // Each call makes a new view, and start passes the latest one to SplashLoader, so call
        // this first or the loader receives null.
        splashView = new SplashView(activity, config);
        return splashView;
    }

    public void start() {
        if (isAdAllowed()) {
            showWithLoader();
        } else {
            showFallback();
        }
    }

    // 判断是否可展示广告
    private boolean isAdAllowed() {
        return isStrategyReady() && !PollingVerifyUtil.isVerifyCodeEnabled();
    }

    // 冷启动且已有策略时由曝光开关决定，其余情况直接放行
    private boolean isStrategyReady() {
        // Only a cold start with a known strategy is gated; for example, type 1 returns true
        // without consulting SplashExposureGate.
        if (config == null || config.type != 0 || strategy == null) {
            return true;
        }
        return SplashExposureGate.shouldShowSplash();
    }

    private void showWithLoader() {
        loader = new SplashLoader(activity, splashView, loaderCallback, config);
        // Fires when the strategy is off or the last position fails, ending the session before the
        // timeout.
        loader.loadAds(new DoneListener() {
            @Override
            public void onDone() {
                onTimeout();
            }
        });
        timeoutTask = new TimeoutTask();
        // Upper bound on loading: 3600 ms for a cold start, 2400 ms for a warm one.
        MainHandler.getInstance().postDelayed(timeoutTask, config.timestamp);
    }

    private void showFallback() {
        fallbackTimer = new Runnable() {
            @Override
            public void run() {
                deliverNews(null);
            }
        };
        // After 1000 ms the listener gets null, as for a timed-out load; no loader exists on this
        // path, so pause and resume do nothing.
        MainHandler.getInstance().postDelayed(fallbackTimer, 1000);
    }

    public void pause() {
        if (loader != null) {
            loader.notifyStop();
        }
    }

    public void resume() {
        if (loader != null) {
            loader.notifyStart();
        }
    }

    // Removes the pending fallback and timeout callbacks.
    public void cancelTimers() {
        // Each field is nulled after removal, so a repeated call does nothing.
        if (fallbackTimer != null) {
            MainHandler.getInstance().removeCallbacks(fallbackTimer);
            fallbackTimer = null;
        }
        if (timeoutTask != null) {
            MainHandler.getInstance().removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }

    private void deliverNews(NewsEntity newsEntity) {
        listener.onNewsReady(newsEntity);
    }

    // Finishes once without an ad unless the loader has already finished.
    private void onTimeout() {
        // Posting keeps the check and the flag update on the main thread, whichever thread calls
        // this; finished is set before delivering, so the later of the two callers finds it set
        // and does nothing.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (loader != null) {
                    if (!loader.isFinished()) {
                        loader.setFinished(true);
                        deliverNews(null);
                    }
                }
            }
        });
    }

    /**
     * Field initializers run before the constructor body, so this is ready when showWithLoader
     * passes it; a successful load arrives here as onSplashCancelled.
     */
    private SplashCallback loaderCallback = new SplashCallback() {
        @Override
        public void onSplashDismissed() {
            deliverNews(null);
        }

        @Override
        public void onNewsReady(NewsEntity newsEntity) {
            deliverNews(newsEntity);
        }

        @Override
        public void onSplashCancelled() {
            listener.onFinish();
        }
    };

    class TimeoutTask implements Runnable {
        @Override
        public void run() {
            onTimeout();
        }
    }

    private Runnable fallbackTimer;
}
