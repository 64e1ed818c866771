/*
 * Abstract base that serves ads for one tag from an AdCache and refills it through channel plans
 * chosen by an AdStrategy. doRequest first hands out a fresh cached ad if there is one. Then,
 * unless throttled, it asks the strategy for an ordered plan list and runs requestChannels on a
 * thread pool. requestChannels starts plans one at a time, waiting on a shared semaphore between
 * them. The per-plan AdRequestCallback objects share counters that decide which result reaches the
 * AdFilter and when a timeout or all-failed null is reported. notifyResult calls the filter
 * directly for flag 1 and through AdConfig.postToFront otherwise.
 */
package android.support.shadow.manager;

import android.os.SystemClock;
import android.support.shadow.AdConfig;
import android.support.shadow.bean.AdItem;
import android.support.shadow.cache.AdCache;
import android.support.shadow.model.AdPosition;
import android.support.shadow.model.AdRequestInfo;
import android.support.shadow.model.AdSource;
import android.support.shadow.model.AdStrategy;
import android.support.shadow.newsads.AdLoadCallback;
import android.support.shadow.utils.AdUtils;
import android.support.shadow.utils.TestDeviceUtils;

import com.pelraria.busniess.polling.verify.PollingVerifyUtil;
import com.pelraria.lib.common.utils.ThreadPoolUtils;

import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AdManager<T extends AdItem> {

    protected String tag;
    private final boolean enabled = true;
    private long lastRequestTime;
    private AdLoader<T> loader;
    public long lastPollTime;
    private AdStrategyProvider strategyProvider;
    private AdStrategy strategy;
    private AdCache<T> cache;


    /**
     * createLoader and getStrategyProvider are virtual calls made from this constructor, so
     * overrides run before any subclass fields are initialised and must not rely on them.
     */
    public AdManager(String tag, AdCache<T> cache) {
        this.tag = tag;
        this.cache = cache;
        this.loader = createLoader();
        this.strategyProvider = getStrategyProvider();
    }

    public AdStrategy getStrategy() {
        if (strategyProvider == null) {
            throw new RuntimeException("ad manager no AdStrategyProvider");
        }
        long lastUpdateTime = AdConfig.getCacheLong("adv_polling_update_time", 0L);
        // The strategy is reloaded whenever the stored polling update time differs from the last
        // one seen, or while lastPollTime is 0. For example, a stored 0 reloads on every call. A
        // null result falls back to the default strategy, which is then kept until the next
        // reload.
        if (lastUpdateTime != lastPollTime || lastPollTime == 0) {
            lastPollTime = lastUpdateTime;
            strategy = strategyProvider.loadStrategy(tag);
        }
        if (strategy == null) {
            strategy = strategyProvider.loadDefaultStrategy(tag);
        }
        return strategy;
    }

    /**
     * Receives the chosen ad, or null when none is available. After a network load, a true return
     * removes the delivered head item from the list before the rest go into the cache, so the
     * default keeps delivered items out of the cache. The return value is not used for cached or
     * null deliveries.
     */
    public static class AdFilter<T extends AdItem> {

        /**
         * 复写此方法返回是否需要将缓存移除
         */
        public boolean accept(T adItem) {
            return true;
        }
    }

    public abstract AdStrategyProvider getStrategyProvider();

    public abstract AdLoader<T> createLoader();

    public void requestAds(int flag, AdSource adSource, AdFilter<T> adHandle) {
        doRequest(flag, adSource, 0, 0, adHandle);
    }

    /**
     * adType becomes the request's sort order and adKind its priority. A null filter is replaced
     * with a default one so later code never checks for null.
     */
    public void doRequest(int flag, final AdSource adSource, final int adType, final int adKind, AdFilter<T> callback) {
        if (callback == null) {
            callback = new AdFilter<>();
        }
        final AdStrategy strategy = getStrategy();
        // A missing or switched-off strategy, or enabled polling verification, reports null at
        // once and starts no load.
        if (strategy == null || !strategy.onoff || PollingVerifyUtil.isVerifyCodeEnabled()) {
            notifyResult(flag, callback, null);
            TestDeviceUtils.logByAdType(tag, "config off!");
            return;
        }
        boolean forceRequest = true;
        T cachedItem = cache.pickAd();
        // A cached ad counts only when it is neither exposed nor expired. It is delivered
        // immediately and marked as coming from the queue.
        if (cachedItem != null && !cachedItem.isExposured() && !cachedItem.isExpired()) {
            forceRequest = false;
            TestDeviceUtils.logByAdType(tag, "cache available! topic=" + cachedItem.getTopic());
            cachedItem.setIsFromQueue(true);
            notifyResult(flag, callback, cachedItem);
            // Any flag other than 1 stops after the cached ad. With flag 1, a refill still runs
            // unless the cache head is also available.
            if (flag != 1) {
                return;
            }
            if (cache.isHeadAvailable()) {
                return;
            }
            TestDeviceUtils.logByAdType(tag, "check next,but next not available");
        } else {
            TestDeviceUtils.logByAdType(tag, "cache unavailable!");
        }
        long now = System.currentTimeMillis();
        // Network rounds are limited to one per 500 ms per manager. Inside that gap the call
        // returns without notifying, even when no cached ad was delivered.
        if (now - lastRequestTime < 500L) {
            TestDeviceUtils.logByAdType(tag, "the duration too short! abort");
            return;
        }
        lastRequestTime = now;
        // When a cached ad was already delivered, later network results only fill the cache and
        // never call the filter.
        final boolean fromQueue = !forceRequest;
        // The strategy turns the source's clicked and loaded flags into the ordered plan list. An
        // empty list reports null only when nothing came from the cache.
        final List<AdPosition> positions = strategy.calc(adSource.isClicked, adSource.isLoaded);
        if (positions == null || positions.isEmpty()) {
            if (!fromQueue) {
                notifyResult(flag, callback, null);
            }
            return;
        }
        if (TestDeviceUtils.isTestDevice()) {
            // On test devices the channel order of this round is logged comma-separated, for
            // example "a,b,c".
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < positions.size(); ++i) {
                sb.append(positions.get(i).channel);
                if (i != (positions.size() - 1)) {
                    sb.append(",");
                }
            }
            TestDeviceUtils.logByAdType(tag, "after random, sequence is " + sb.toString());
        }
        final AdFilter<T> callback1 = callback;
        // requestChannels can block for seconds on the semaphore, so it runs on the thread pool
        // rather than on the caller.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                requestChannels(positions, fromQueue, adSource, adType, adKind, callback1);
            }
        });
    }

    /**
     * The one-permit semaphore paces the plans. The first plan takes the free permit. Each later
     * plan waits up to 1000 ms for every earlier request to answer, because remaining reaching 0
     * releases the permit. The wait result is ignored, so a silent plan only delays the next one.
     * For example, if A fails at 200 ms, B starts then. If A is silent, B starts after 1000 ms
     * with two requests outstanding.
     */
    private void requestChannels(List<AdPosition> positions, boolean fromQueue, AdSource adSource, int adType, int adKind, AdFilter<T> callback) {
        int index = 0;
        final AtomicInteger successCount = new AtomicInteger(0);
        final AtomicInteger remaining = new AtomicInteger(0);
        // Starts as fromQueue so that, when a cached ad was already delivered, neither the
        // all-failed path nor the timeout reports null again.
        final AtomicBoolean finished = new AtomicBoolean(fromQueue);
        // Counts plans not yet reported empty. Only onEmpty decrements it, and reaching 0 there
        // means every plan reported empty.
        final AtomicInteger pendingCount = new AtomicInteger(positions.size());
        final Semaphore semaphore = new Semaphore(1);
        AdRequestCallback<T> adCallback;
        AdRequestInfo adPosition;
        AdSource copy;
        for (AdPosition plan : positions) {
            try {
                semaphore.tryAcquire(1000L, TimeUnit.MILLISECONDS);
            } catch (InterruptedException ignore) {

            }
            remaining.incrementAndGet();
            // Checked after the wait, so a success from an earlier plan stops further plans.
            // successCount is only ever set to 1 and acts as a flag.
            if (successCount.get() == 1) {
                return;
            }
            int myIndex = ++index;
            copy = AdSource.copy(adSource);

            adPosition = new AdRequestInfo.Builder()
                    .setChannel(plan.channel)
                    .setAdType(1)
                    .setAppId(plan.appId)
                    .setPositionId(plan.positionId)
                    .setMode(plan.mode)
                    .setAdCount(plan.adCount)
                    .setPlatform(AdUtils.mapSdkName(plan.channel))
                    .setSource(copy)
                    .setPriority(adKind)
                    .setSortOrder(adType)
                    .build();
            adPosition.pageTag = adSource.title;
            // 1-based order of this plan within the round.
            adPosition.pageIndex = myIndex;
            adCallback = new AdRequestCallback<>(adPosition, successCount, remaining, semaphore,
                    plan, cache, fromQueue, callback);
            adCallback.setFinished(finished);
            adCallback.setPendingCount(pendingCount);
            TestDeviceUtils.logByAdType(tag, "execute request, plan = " + plan);
            loader.loadAds(adPosition, adCallback);
        }
        // After the last plan starts, this waits up to 1000 ms more. If nothing has succeeded by
        // then, successCount is set to 1 so late results no longer reach the filter, although late
        // items still go into the cache. Null is reported with flag 2 unless finished was already
        // set.
        if (adSource == null || adSource.enabled) {
            try {
                semaphore.tryAcquire(1000L, TimeUnit.MILLISECONDS);
            } catch (InterruptedException ignore) {

            }
            if (successCount.get() == 0) {
                // time out
                successCount.set(1);
                if (!finished.getAndSet(true)) {
                    TestDeviceUtils.logByAdType(tag, "execute request, timeout callback failed");
                    notifyResult(2, callback, null);
                }
            }
        }
    }

    private void notifyResult(int flag, AdFilter<T> callback, T item) {
        final AdFilter<T> filter = callback;
        final T finalItem = item;
        if (flag == 1) {
            filter.accept(item);
            return;
        }
        AdConfig.postToFront(new Runnable() {
            @Override
            public void run() {
                filter.accept(finalItem);
            }
        });
    }

    /**
     * One instance per plan. All instances of a round share the counters, semaphore and finished
     * flag, so whichever reports first decides the outcome.
     */
    private static class AdRequestCallback<T extends AdItem> extends AdLoadCallback<T> {

        final AdCache<T> cache;
        final AtomicInteger successCount;
        final AtomicInteger remaining;
        final Semaphore semaphore;
        final AdFilter<T> callback;
        final long startTime;
        final boolean fromQueue;
        final AdRequestInfo position;
        AtomicInteger pendingCount;
        AtomicBoolean finished;

        AdRequestCallback(AdRequestInfo request, AtomicInteger successCount,
                          AtomicInteger remaining, Semaphore semaphore,
                          AdPosition plan,
                          AdCache<T> cache, boolean fromQueue, AdFilter<T> callback) {
            this.position = request;
            this.successCount = successCount;
            this.remaining = remaining;
            this.semaphore = semaphore;
            this.cache = cache;
            this.fromQueue = fromQueue;
            this.callback = callback;
            this.startTime = SystemClock.elapsedRealtime();
        }

        public void setPendingCount(AtomicInteger pendingCount) {
            this.pendingCount = pendingCount;
        }

        public void setFinished(AtomicBoolean finished) {
            this.finished = finished;
        }

        @Override
        public void onEmpty() {
            TestDeviceUtils.logByAdType(position.source.sourceId, "request failed, adtype=" + position.channel);
            // A failed request still frees its share of the round, so the next plan can start
            // without waiting the full second.
            if (remaining.decrementAndGet() == 0) {
                semaphore.release();
            }
            // Null is reported only when this is the last plan to report empty and no other path
            // has finished the round. getAndSet ensures only one of these reports and the
            // timeout's report is delivered.
            if (pendingCount.decrementAndGet() == 0 && !finished.getAndSet(true)) {
                TestDeviceUtils.logByAdType(position.source.sourceId, "request failed, callback invoked!");
                AdConfig.postToFront(new Runnable() {
                    @Override
                    public void run() {
                        callback.accept(null);
                    }
                });
            }
        }

        @Override
        public void onLoaded(final List<T> items) {
            handleResult(items);
        }

        private void handleResult(final List<T> items) {
            // All result handling, including the successCount check and cache inserts, runs
            // through AdConfig.postToFront rather than on the loader's thread.
            AdConfig.postToFront(new Runnable() {
                @Override
                public void run() {
                    // JS and JS_SDK plans count as a success without items. They report null to
                    // the filter and add nothing to the cache.
                    if ("JS".equals(position.mode) || "JS_SDK".equals(position.mode)) {
                        if (successCount.get() == 0) {
                            successCount.set(1);
                            if (!fromQueue) {
                                callback.accept(null);
                            }
                        }
                    } else if (items == null || items.isEmpty()) {
                        TestDeviceUtils.logByAdType(position.source.sourceId, "request success, but there is no adv. adtype=" + position.channel);
                    } else {
                        TestDeviceUtils.logByAdType(position.source.sourceId, "request success, size = " + items.size() + ". adtype=" + position.channel);
                        // Only the first success delivers. For example, if plans A and B each
                        // return 3 items, A's head goes to the filter and is dropped from the list
                        // when accept returns true, A's other 2 go into the cache, and all 3 of
                        // B's are cached.
                        if (successCount.get() == 0) {
                            successCount.set(1);
                            if (!fromQueue) {
                                T head = items.get(0);
                                boolean remove = callback.accept(head);
                                if (remove) {
                                    items.remove(0);
                                }
                            }
                        }
                        for (T item : items) {
                            cache.insert(item, false);
                        }
                    }
                    // Decremented after handling so the permit is released only once every started
                    // request of the round has answered.
                    if (remaining.decrementAndGet() == 0) {
                        semaphore.release();
                    }
                }
            });
        }
    }
}
