/*
 * Loads and shows rewarded video ads for one tag. getStrategy parses a per-tag strategy from
 * cached config; load first serves a queued entry, then throttles, asks the strategy for an
 * ordered list of positions, and requestInOrder requests them one after another on a pool thread.
 * Per-request PositionRequestCallback objects share a finished flag, a pending counter and a
 * semaphore. The first successful entry is shown through Dispatcher, later ones go into the
 * AdQueue for a later load, and a main-handler timeout shows nothing if no entry arrives in time.
 * Dispatcher reports outcomes where nothing is shown to the RewardListener as a reward code.
 */
package android.support.shadow.rewardvideo.request;

import android.app.Activity;
import android.os.Build;
import android.support.shadow.AdConfig;
import android.support.shadow.model.AdPosition;
import android.support.shadow.model.AdRequestInfo;
import android.support.shadow.model.AdSource;
import android.support.shadow.model.AdStrategy;
import android.support.shadow.rewardvideo.cache.AdQueue;
import android.support.shadow.rewardvideo.cache.CacheEntry;
import android.support.shadow.rewardvideo.display.VastAdLoader;
import android.support.shadow.rewardvideo.listener.RewardListener;
import android.support.shadow.rewardvideo.listener.RewardListenerBase;
import android.support.shadow.rewardvideo.loader.AdLoader;

import com.android.ots.flavor.RewardVideoFlavor;
import com.android.ots.flavor.csj.AdHelper;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.pelraria.busniess.polling.verify.PollingVerifyUtil;
import com.pelraria.lib.common.utils.StringUtils;
import com.pelraria.lib.common.utils.ThreadPoolUtils;
import com.xyz.rundog.R;

import android.support.shadow.utils.AdUtils;
import android.support.shadow.utils.TestDeviceUtils;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class RewardVideoLoader {
    private String tag;

    /**
     * Holds entries enqueued by successful requests that answered after a result was already
     * shown; load takes from it before making any request.
     */
    private AdQueue cache;
    /**
     * Last fully parsed strategy, or the flavor default; kept as is when a later parse fails.
     */
    private AdStrategy strategy;

    /**
     * Start time in milliseconds of the last request round, used for the 2-second throttle; 0
     * means no round yet.
     */
    private long lastRequestTime;
    /**
     * Config poll timestamp the strategy was last parsed for.
     */
    public long lastPollTime;

    public RewardVideoLoader(String tag) {
        this.tag = tag;
        cache = new AdQueue(3, tag);
    }

    public AdStrategy getStrategy() {
        long cashPollTime = AdConfig.getCacheLong("adv_polling_update_time",0L);
        // Re-parses only when the stored poll time differs from the one last seen, or none has
        // been seen. lastPollTime is updated before parsing, so a failed parse is not retried
        // until the stored time changes; if the stored time is 0, every call re-parses.
        if (cashPollTime != lastPollTime || lastPollTime == 0){
            lastPollTime = cashPollTime;
            try {
                String cashStrategy = AdConfig.getCacheString("cash_strategy_" + tag, null);
                // A missing or malformed strategy string throws here and is swallowed by the
                // catch, leaving strategy as it was.
                JSONObject jsonObject = new JSONObject(cashStrategy);
                AdStrategy adstrategy = new AdStrategy(tag);
                adstrategy.onoff = jsonObject.optBoolean("onoff");
                adstrategy.interval = StringUtils.toInt(jsonObject.optString("interval"));
                JSONArray plans = jsonObject.optJSONArray("plan");
                int length = plans.length();
                // Each plan becomes one position, and its weight is added to ratios at the same
                // index, so the two lists stay parallel.
                for (int i = 0; i < length; i++) {
                    JSONObject plan = plans.getJSONObject(i);
                    AdPosition position = new AdPosition();
                    position.channel = AdUtils.mapAdSourceName(plan.optString("adtype"));
                    position.adCount = StringUtils.toInt(plan.optString("numbers"));
                    position.appId = plan.optString("appid");
                    position.positionId = plan.optString("tagid");
                    String mode = plan.optString("child_adtype");
                    // Normalizes the JSSDK mode spelling to JS_SDK.
                    if ("JSSDK".equals(mode)) {
                        mode = "JS_SDK";
                    }
                    position.mode = mode;
                    position.shieldCode = plan.optString("shield_code");
                    position.picType = StringUtils.toInt(plan.optString("adv_kind"));
                    adstrategy.adPositions.add(position);
                    adstrategy.ratios.add(StringUtils.toInt(plan.optString("weights")));
                }
                // Assigned only after every plan parsed, so a half-built strategy is never kept.
                strategy = adstrategy;
            } catch (Exception e) {

            }
        }
        // Falls back to the flavor's built-in strategy when nothing has been parsed.
        if (strategy == null) {
            strategy = RewardVideoFlavor.getStrategy(tag);
        }
        return strategy;
    }

    /**
     * Steps run in a fixed order: strategy check, queued entry, 2-second throttle, position list,
     * then requests.
     */
    public void load(final AdSource source, Activity activity, final RewardListener l) {
        final Dispatcher dispatcher = new Dispatcher(activity, l);
        final AdStrategy strategy = getStrategy();
        // A missing or switched-off strategy, or enabled polling verification, reports code 1
        // through fail without touching the queue.
        if (strategy == null || !strategy.onoff || PollingVerifyUtil.isVerifyCodeEnabled()) {
            TestDeviceUtils.logByAdType(tag, "广告策略为null，出错了！");
            AdConfig.postToFront(new Runnable() {
                @Override
                public void run() {
                    dispatcher.fail(1);
                }
            });
            return;
        }
        // A queued entry short-circuits the request: it is marked ready, delivered to the
        // listener, then shown on the front thread.
        final CacheEntry cache = this.cache.dequeue();
        if (cache != null) {
            TestDeviceUtils.logByAdType(tag, "有可用的缓存广告直接返回，" + cache);
            cache.ready = true;
            cache.deliver(l);
            AdConfig.postToFront(new Runnable() {
                @Override
                public void run() {
                    dispatcher.show(cache);
                }
            });
            return;
        }
        final long now = System.currentTimeMillis();
        // Throttle: with lastRequestTime 10000 and now 11500, 12000 > 11500, so the call returns
        // without any listener callback; from 12000 on it proceeds.
        if (lastRequestTime != 0 && lastRequestTime + 2000 > now) {
            TestDeviceUtils.logByAdType(tag, "发起广告请求，间隔时间太短了，请求不会执行！");
            return;
        }
        // Recorded before the position list is checked, so a round with no positions also counts
        // toward the throttle.
        lastRequestTime = now;
        // The order of this list is the order requestInOrder tries the positions.
        List<AdPosition> adPositions = strategy.calc(false);
        if (adPositions == null || adPositions.isEmpty()) {
            // No positions to try: show(null) reports code 0 to the listener.
            AdConfig.postToFront(new Runnable() {
                @Override
                public void run() {
                    dispatcher.show(null);
                }
            });
            return;
        }
        requestInOrder(adPositions, source, dispatcher, l);
    }

    /**
     * Requests positions one at a time on a pool thread, moving on when every request so far has
     * answered or after 3 seconds, and stops issuing requests once a result is shown or the
     * timeout fires.
     */
    private void requestInOrder(final List<AdPosition> positions, final AdSource source, final Dispatcher dispatcher, final RewardListener l) {
        if (TestDeviceUtils.isTestDevice()) {
            StringBuilder adName = new StringBuilder();
            int size = positions.size();
            for (int i = 0; i < size; ++i) {
                adName.append(positions.get(i).channel);
                if (i != size - 1) {
                    adName.append(",");
                }
            }
            TestDeviceUtils.logByAdType(tag, "本次随机到的广告顺序=" + adName.toString());
        }
        AdConfig.showToast(R.string.loading_video);
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                final AtomicInteger finished = new AtomicInteger(0); // 0代表尚未返回结果，1代表已返回广告或已超时
                final AtomicInteger pending = new AtomicInteger(0); // 代表正在加载的广告
                // One permit: the first tryAcquire succeeds at once, and later ones wait for a
                // callback to release it when pending falls to zero.
                final Semaphore semaphore = new Semaphore(1);
                Iterator<AdPosition> iterator = positions.iterator();
                int index = 0;
                // The timeout checks finished twice, on the main handler and again inside
                // postToFront, so it does nothing if a success set finished in between.
                AdConfig.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (finished.get() == 0) {
                            AdConfig.postToFront(new Runnable() {
                                @Override
                                public void run() {
                                    if (finished.get() == 0) {
                                        finished.set(1);
                                        TestDeviceUtils.logByAdType(tag, "请求超时");
                                        dispatcher.show(null);
                                    }
                                }
                            });
                        }
                    }
                }, getTimeout(positions));
                while (iterator.hasNext()) {
                    AdPosition position = iterator.next();
                    // 按顺序请求：上一个请求结束或等待超过3秒后再发起下一个
                    try {
                        // The boolean result is ignored, so after 3 seconds the next request
                        // starts even if earlier ones are still pending.
                        semaphore.tryAcquire(3000, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException ignore) {
                    }
                    // This request is counted before it is issued, so a callback for an earlier
                    // request cannot drop pending to zero and release the permit in between.
                    pending.incrementAndGet();
                    if (finished.get() == 1) {
                        return;
                    }
                    TestDeviceUtils.logByAdType(tag, "发起请求，广告类型=" + position.channel);
                    index += 1;
                    AdSource source2 = AdSource.copy(source);
                    AdRequestInfo request = new AdRequestInfo.Builder()
                            .setChannel(position.channel)
                            .setAppId(position.appId)
                            .setPositionId(position.positionId)
                            .setMode(position.mode)
                            .setAdCount(position.adCount)
                            .setPlatform(AdUtils.mapSdkName(position.channel))
                            .setSource(source2)
                            .build();
                    request.pageTag = source.title;
                    // 1-based index of this request within the round.
                    request.pageIndex = index;
                    // Each request gets its own callback, sharing the round's flag, counter,
                    // semaphore, dispatcher and queue.
                    AdLoader.load(request, new PositionRequestCallback(l, finished, pending, semaphore, tag, position, dispatcher, cache));
                }
            }
        });
    }

    /**
     * Overall wait for a round: 3 seconds per position, capped at 8 seconds. One position gives
     * 3000, two give 6000, three or more give 8000, and none gives 0.
     */
    private long getTimeout(List<AdPosition> positions) {
        if (positions == null || positions.isEmpty()) {
            return 0;
        }
        if (positions.size() >= 3) {
            return 8 * 1000;
        }
        return 3000L * positions.size();
    }

    /**
     * One instance per request; it coordinates with its siblings through the shared finished flag,
     * pending counter and semaphore, and forwards verification results to the RewardListener.
     */
    private static class PositionRequestCallback extends RewardListenerBase {
        final AtomicInteger finished;
        final AtomicInteger pending;
        final Semaphore semaphore;
        final String tag;
        final AdPosition position;
        private final Dispatcher dispatcher;
        private final AdQueue cache;

        public PositionRequestCallback(RewardListener listener, AtomicInteger finished, AtomicInteger pending, Semaphore semaphore, String tag, AdPosition position, Dispatcher dispatcher, AdQueue cache) {
            super(listener);
            this.finished = finished;
            this.pending = pending;
            this.semaphore = semaphore;
            this.tag = tag;
            this.position = position;
            this.dispatcher = dispatcher;
            this.cache = cache;
        }

        @Override
        public void onVerified(boolean rewardState) {
            if (listener != null) {
                listener.onRewardState(rewardState);
            }
        }

        @Override
        public void onError() {
            // Runs on the calling thread; releasing at zero lets the request loop start the next
            // position without waiting out the 3 seconds.
            if (pending.decrementAndGet() == 0) {
                semaphore.release();
            }
            TestDeviceUtils.logByAdType(tag, "请求失败,广告类型=" + position.channel);
        }

        @Override
        public void onSuccess(final CacheEntry entry) {
            // A null entry is logged as a failure, and the posted runnable then only decrements
            // pending.
            if (entry != null) {
                TestDeviceUtils.logByAdType(tag, "请求成功，广告类型=" + position.channel);
            } else {
                TestDeviceUtils.logByAdType(tag, "请求失败,广告类型=" + position.channel);
            }
            AdConfig.postToFront(new Runnable() {
                @Override
                public void run() {
                    if (entry != null) {
                        // The first entry to arrive while finished is 0 is shown. Any later one,
                        // arriving after a show or the timeout, is queued for a later load with
                        // this callback attached as its callback.
                        if (finished.get() == 0) {
                            finished.set(1);
                            dispatcher.show(entry);
                        } else {
                            entry.callback = PositionRequestCallback.this;
                            cache.enqueue(entry, false);
                        }
                    }
                    // Decremented only after the entry is handled, inside the posted runnable.
                    if (pending.decrementAndGet() == 0) {
                        semaphore.release();
                    }
                }
            });
        }
    }

    /**
     * Shows an entry for the activity and listener captured at load time, and reports 0 whenever
     * it cannot.
     */
    private class Dispatcher {
        private Activity activity;
        private RewardListener listener;

        Dispatcher(Activity activity, RewardListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        public void show(CacheEntry cache) {
            // && binds tighter than ||, so the API level check guards only isDestroyed, which
            // exists from API 17.
            if (cache == null || activity == null || activity.isFinishing() || Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
                if (listener != null) {
                    listener.onReward(0);
                }
                return;
            }
            // Each branch returns only when the entry's payload matched and show was called; a
            // failed or unknown source falls through to onReward(0).
            switch (cache.source) {
                case "jinrisdk":
                case "toutiaosdkmb":
                    // Both of these sources go through AdHelper, which reports whether it showed
                    // the video.
                    boolean shown = AdHelper.showRewardVideo(activity, tag, cache);
                    if (shown) {
                        TestDeviceUtils.logByAdType(tag, "显示今日激励视频");
                        return;
                    }
                    break;
                case "dsp":
                    if (cache.payload instanceof VastAdLoader) {
                        VastAdLoader vastAdLoader = (VastAdLoader) cache.payload;
                        vastAdLoader.show(activity);
                        TestDeviceUtils.logByAdType(tag, "显示Dsp激励视频");
                        return;
                    }
                    break;
                case "gdtsdk":
                    if (cache.payload instanceof RewardVideoAD) {
                        ((RewardVideoAD) cache.payload).showAD();
                        TestDeviceUtils.logByAdType(tag, "显示GDT激励视频");
                        return;
                    }
                    break;
                default:
                    break;
            }
            if (listener != null) {
                listener.onReward(0);
            }
        }

        /**
         * Passes the error code straight through; load uses 1 for a missing or disabled strategy.
         */
        public void fail(int errorCode) {
            if (listener != null) {
                listener.onReward(errorCode);
            }
        }
    }
}
