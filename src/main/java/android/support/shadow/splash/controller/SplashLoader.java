/*
 * Loads a splash ad by trying the strategy's ad positions one after another on a background
 * thread. The constructor creates three adapters that share the caller's SplashView and
 * SplashCallback, and registers them for pause and resume forwarding. loadAds reads the strategy
 * and caps the position list by splash type, and loadAdsInOrder routes each position to an adapter
 * by mode and channel, with a semaphore spacing the requests. A success stops the sequence and
 * reports through the callback; a failure of the last position reports through the DoneListener.
 */
package android.support.shadow.splash.controller;

import android.app.Activity;
import android.support.shadow.model.AdPosition;
import android.support.shadow.model.AdRequestInfo;
import android.support.shadow.model.AdSource;
import android.support.shadow.model.AdStrategy;
import android.support.shadow.splash.SplashAdInfo;
import android.support.shadow.splash.callback.DoneListener;
import android.support.shadow.splash.callback.NewsLoadListener;
import android.support.shadow.splash.callback.SplashCallback;
import android.support.shadow.splash.callback.SplashLifecycle;
import android.support.shadow.splash.view.SplashView;
import android.support.shadow.splash.impl.GdtSplashAd;
import android.support.shadow.splash.impl.WebSplashAd;
import android.support.shadow.strategy.StrategyCenter;
import android.support.shadow.utils.AdUtils;
import android.support.shadow.utils.TestDeviceUtils;

import com.android.ots.flavor.csj.SplashAdProvider;
import com.pelraria.busniess.news.newsstream.bean.NewsEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 启动页广告加载类
 */
public class SplashLoader {

    private Activity activity;
    private SplashCallback callback;
    private SplashView splashView;
    private AdSource adParams;

    /**
     * Holds gdtAdapter, jinriAdapter and apiAdapter in that order, which is the order notifyStart
     * and notifyStop visit.
     */
    private ArrayList<SplashLifecycle> adapters;
    private final SplashAdInfo config;
    private final GdtSplashAd gdtAdapter;
    private final SplashAdProvider jinriAdapter;
    private final WebSplashAd apiAdapter;
    private boolean finished;

    public SplashLoader(Activity activity, SplashView splashView, SplashCallback callback, SplashAdInfo config) {
        this.activity = activity;
        this.splashView = splashView;
        this.callback = callback;
        this.config = config;
        gdtAdapter = new GdtSplashAd(this, activity, splashView, callback);
        jinriAdapter = new SplashAdProvider(this, activity, splashView, callback);
        apiAdapter = new WebSplashAd(this, activity, splashView, callback);
        addAdapter(gdtAdapter);
        addAdapter(jinriAdapter);
        addAdapter(apiAdapter);
        initAdParams();
    }

    private void initAdParams() {
        // Common source info attached to every request built in loadAdsInOrder; priority takes the
        // type's duration (1 cold, 3 warm).
        adParams = new AdSource(config.url, "open", "null", "null",
                AdUtils.prefixAdCode("open"), 125, 0);
        adParams.priority = config.duration;
        adParams.label = config.label;
    }

    public void addAdapter(SplashLifecycle adapter) {
        if (adapters == null) {
            adapters = new ArrayList<>();
        }
        adapters.add(adapter);
    }

    public boolean isFinished() {
        return finished;
    }

    public void loadAds(final DoneListener listener) {
        loadWithStrategy(listener);
    }

    private void loadWithStrategy(final DoneListener listener) {
        AdStrategy strategy = StrategyCenter.of(config.url).getStrategy();
        // A missing or switched-off strategy signals done at once, so SplashController finishes
        // without waiting for its timeout.
        if (strategy == null || !strategy.onoff) {
            listener.onDone();
            return;
        }
        List<AdPosition> list = strategy.calc(false);
        // An empty plan returns without signalling done, so only the controller's timeout ends the
        // session.
        if (list == null || list.isEmpty()) {
            return;
        }
        // Caps attempts at 3 for cold and unknown types and 2 for warm; for example, five
        // positions on a warm start keep the first two, copied into their own ArrayList rather
        // than kept as a view of the strategy's list.
        int max = 3;
        if (config.type == 0) {
            max = 3;
        } else if (config.type == 1) {
            max = 2;
        }
        if (list.size() > max) {
            list = new ArrayList<>(list.subList(0, max));
        }

        loadAdsInOrder(list, listener);
    }

    /**
     * Forwards the lifecycle call to every registered adapter.
     */
    public void notifyStart() {
        if (adapters == null || adapters.size() <= 0) {
            return;
        }
        for (int i = 0; i < adapters.size(); i++) {
            SplashLifecycle adapter = adapters.get(i);
            if (adapter != null) {
                adapter.onResume();
            }
        }
    }

    public void notifyStop() {
        if (adapters == null || adapters.size() <= 0) {
            return;
        }
        for (int i = 0; i < adapters.size(); i++) {
            SplashLifecycle adapter = adapters.get(i);
            if (adapter != null) {
                adapter.onPause();
            }
        }
    }

    private void loadAdsInOrder(final List<AdPosition> positions, final DoneListener listener) {
        if (positions == null || positions.size() == 0) {
            return;
        }
        // On test devices, logs the final order, e.g. channels gdtsdk then jinrisdk log as
        // "gdtsdk,jinrisdk".
        if (TestDeviceUtils.isTestDevice()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < positions.size(); i++) {
                sb.append(positions.get(i).channel);
                if (i != positions.size() - 1) {
                    sb.append(",");
                }
            }
            TestDeviceUtils.logByAdType("open_cold", "after random, sequence is " + sb.toString());
        }

        // Runs off the calling thread because each pass may block on the semaphore for up to 1200
        // ms.
        new Thread("splash-load-ad") {
            @Override
            public void run() {
                // done becomes 1 on the first success; loading counts requests started and not yet
                // failed; the single permit lets the next position start once nothing is pending.
                final AtomicInteger done = new AtomicInteger(0);
                final AtomicInteger loading = new AtomicInteger(0);
                final Semaphore sem = new Semaphore(1);
                for (int i = 0; i < positions.size(); i++) {
                    try {
                        // The first pass takes the free permit at once; later passes wait for a
                        // release or 1200 ms, and the result is ignored. Example: A fails at 300
                        // ms, loading drops to 0, the permit is released and B starts; if A is
                        // still pending at 1200 ms, B starts anyway with loading at 2.
                        sem.tryAcquire(1200L, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    final int index = i;
                    loading.incrementAndGet();
                    // A success from an earlier position stops the loop here, before another
                    // request is made.
                    if (done.get() == 1) {
                        break;
                    }
                    final AdPosition position = positions.get(i);
                    AdRequestInfo position2 = new AdRequestInfo.Builder()//
                            .setChannel(position.channel)//
                            .setAppId(position.appId)//
                            .setPositionId(position.positionId)//
                            .setMode(position.mode)//
                            .setAdCount(position.adCount)//
                            .setPlatform(AdUtils.mapSdkName(position.channel))//
                            .setSource(adParams)//
                            .build();
                    position2.pageIndex = index + 1;
                    NewsLoadListener finish;
                    finish = new NewsLoadListener() {
                        @Override
                        public void onNewsLoaded(List<NewsEntity> entities) {
                            // Marks done so the loop stops, releases the permit so a waiting loop
                            // wakes at once, then reports through onSplashCancelled, which
                            // SplashController turns into onFinish.
                            TestDeviceUtils.logByAdType("open_cold", "当前展示广告的策略为：" + position);
                            done.set(1);
                            sem.release();
                            callback.onSplashCancelled();
                        }

                        @Override
                        public void onError(int errorNo) {
                            // Only the last position's failure signals done; an earlier failure
                            // frees the next attempt only when no other request is pending.
                            if (index == positions.size() - 1) {
                                if (listener != null) {
                                    listener.onDone();
                                }
                            }
                            TestDeviceUtils.logByAdType("open_cold", "广告获取失败，策略为：" + position);
                            if (loading.decrementAndGet() == 0) {
                                sem.release();
                            }
                        }
                    };

                    if (position != null && "sdk".equals(position.mode)) {
                        switch (position.channel) {
                            case "gdtsdk":
                                gdtAdapter.bindAd(position2, finish);
                                gdtAdapter.requestAd();
                                break;
                            case "jinrisdk":
                                jinriAdapter.bindAd(position2, finish);
                                jinriAdapter.requestAd();
                                break;
                            default:
                                // An unknown sdk channel makes no request, so its count is undone
                                // and, with nothing pending, the next position starts without
                                // waiting.
                                if (loading.decrementAndGet() == 0) {
                                    sem.release();
                                }
                                break;
                        }
                    } else if (position != null && "api".equals(position.mode)) {
                        apiAdapter.bindAd(position2, finish);
                        apiAdapter.requestAd();
                    } else {
                        // The same applies to a mode that is neither sdk nor api.
                        if (loading.decrementAndGet() == 0) {
                            sem.release();
                        }
                    }
                }

            }
        }.start();
    }

    /**
     * The loader never changes this flag itself; SplashController sets it so that a later timeout
     * or done signal is ignored.
     */
    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
