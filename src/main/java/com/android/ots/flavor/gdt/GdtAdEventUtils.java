/*
 * Reports exposures and clicks only when the given ad object is a NativeUnifiedADData. Each method
 * returns whether it handled the ad. Also decides whether a cached reward video can still be
 * shown.
 */
package com.android.ots.flavor.gdt;

import android.os.SystemClock;
import android.view.View;

import android.support.shadow.rewardvideo.cache.CacheEntry;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.pelraria.busniess.news.newsstream.bean.NewsEntity;

public class GdtAdEventUtils {

    public static boolean isSupported() {
        return true;
    }

    /**
     * 上报曝光事件
     *
     * @param reportData 广告实例
     * @param view       广告视图
     * @return true-表示已上报
     */
    public static boolean reportExposure(Object reportData, View view, NewsEntity entity) {
        // Any other type, including null, returns false without reporting anything.
        if (reportData instanceof NativeUnifiedADData) {
            GdtAdEventReporter.dispatchEvent(2, view, entity);
            return true;
        }
        return false;
    }

    /**
     * 上报点击事件
     *
     * @param reportData 广告实例
     * @param view       广告视图
     * @return true表示当前上报优量汇广告
     */
    public static boolean reportClick(Object reportData, View view, NewsEntity entity) {
        if (reportData instanceof NativeUnifiedADData) {
            GdtAdEventReporter.dispatchEvent(1, view, entity);
            return true;
        }
        return false;
    }


    /**
     * 获取可用的激励视频广告
     *
     * @param entry 广告缓存实体
     * @return 假如可用返回当前entry,否则返回null
     */
    public static CacheEntry getValidRewardVideo(CacheEntry entry) {
        // entry must not be null; its payload may be null, which yields null.
        Object payload = entry.payload;
        if (payload != null && payload instanceof RewardVideoAD) {
            RewardVideoAD rewardVideoAD = (RewardVideoAD) payload;
            // A video is usable only if it has not been shown and at least one second remains
            // before its expiry, compared on the elapsed-realtime clock. For example, with an
            // expiry of 50000 the entry is returned while elapsedRealtime is below 49000.
            if (!rewardVideoAD.hasShown() && SystemClock.elapsedRealtime() < rewardVideoAD.getExpireTimestamp() - 1000) {
                return entry;
            }
        }
        return null;
    }
}
