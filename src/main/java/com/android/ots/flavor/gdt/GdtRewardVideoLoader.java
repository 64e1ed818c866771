/*
 * Adapts GdtRewardVideoRequest to the reward-video AdLoader interface. Each loadAd call starts a
 * new request and stamps every delivered cache entry with the current wall-clock time and the
 * request's channel. It then forwards the data, the completion result and errors to the optional
 * LoadCallback.
 */
package com.android.ots.flavor.gdt;

import android.support.shadow.model.AdRequestInfo;
import android.support.shadow.rewardvideo.cache.CacheEntry;
import android.support.shadow.rewardvideo.listener.DataCallback;
import android.support.shadow.rewardvideo.loader.AdLoader;

import com.qq.e.ads.rewardvideo.RewardVideoAD;

public class GdtRewardVideoLoader extends AdLoader<RewardVideoAD> {
    /**
     * 为{@link RewardVideoAD}实例注入请求参数
     *
     * @param entry   广告缓存实现
     * @param request 本次广告请求时描述信息
     * @return 注入数据后的广告
     */
    public CacheEntry<RewardVideoAD> attachRequestInfo(CacheEntry<RewardVideoAD> entry, AdRequestInfo request) {
        // Overwrites time and source on the entry passed in and returns that same entry; request
        // must not be null.
        entry.time = System.currentTimeMillis();
        entry.source = request.channel;
        return entry;
    }

    /**
     * 加载广告内容
     *
     * @param request  请求参数
     * @param callback 回调函数
     */
    @Override
    public void loadAd(final AdRequestInfo request, final LoadCallback callback) {
        GdtRewardVideoRequest recordingRequest = new GdtRewardVideoRequest();
        recordingRequest.load(request, new DataCallback<RewardVideoAD>() {
            @Override
            public void onData(CacheEntry<RewardVideoAD> entry) {
                // Stamping happens even when callback is null.
                final CacheEntry<RewardVideoAD> element = attachRequestInfo(entry, request);
                if (callback != null) {
                    callback.onSuccess(element);
                }
            }

            @Override
            public void onComplete(boolean result) {
                if (null != callback) {
                    callback.onVerified(result);
                }
            }

            @Override
            public void onError(String errorMsg) {
                // The error message is dropped, because the callback's onError takes no arguments.
                if (null != callback) {
                    callback.onError();
                }
            }
        });
    }

}
