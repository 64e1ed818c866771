/*
 * Starts a GDT reward-video load for an AdTracker and relays SDK events back to it. onLoad builds
 * the RewardVideoAD from the tracker's app and position ids. It stores the ad as the payload of a
 * fresh CacheEntry on the tracker, along with the channel and request info. It then reports the
 * view and calls loadAD. RewardListenerAdapter maps the SDK callbacks onto tracker reports.
 */
package com.android.ots.flavor.gdt;

import android.support.shadow.AdConfig;
import android.support.shadow.rewardvideo.cache.CacheEntry;
import android.support.shadow.rewardvideo.display.AdLoader;
import android.support.shadow.rewardvideo.display.AdTracker;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

public class GdtRewardVideoRequest extends AdLoader<RewardVideoAD> {
    @Override
    public void onLoad(final AdTracker<RewardVideoAD> tracker) {
        final RewardVideoADListener rewardVideoADListener = new RewardListenerAdapter(tracker);
        String appId = tracker.adInfo.appId;
        String posId = tracker.adInfo.positionId;
        RewardVideoAD rewardVideoAD = new RewardVideoAD(AdConfig.getContext(), appId, posId, rewardVideoADListener);
        // adResult is filled before loadAD is called, so the entry already holds the ad when the
        // SDK reports back.
        tracker.adResult = new CacheEntry<>();
        tracker.adResult.source = tracker.adInfo.channel;
        tracker.adResult.model = tracker.adInfo;
        tracker.adResult.payload = rewardVideoAD;
        tracker.reportView();
        rewardVideoAD.loadAD();
    }

    /**
     * Cached maps to reportFinish, show to reportEnd, click to reportClick, close to
     * notifyVisibility(true) and error to reportError with code and message. Load, expose, reward
     * and video completion are ignored.
     */
    private static class RewardListenerAdapter implements RewardVideoADListener {
        private AdTracker callback;

        public RewardListenerAdapter(AdTracker callback) {
            this.callback = callback;
        }

        @Override
        public void onADLoad() {

        }

        @Override
        public void onVideoCached() {
            this.callback.reportFinish();
        }

        @Override
        public void onADShow() {
            if (null != callback) {
                callback.reportEnd();
            }
        }

        @Override
        public void onADExpose() {
        }

        @Override
        public void onReward() {

        }

        @Override
        public void onADClick() {
            if (null != callback) {
                callback.reportClick();
            }
        }

        @Override
        public void onVideoComplete() {
        }

        @Override
        public void onADClose() {
            if (null != callback) {
                callback.notifyVisibility(true);
            }
        }

        @Override
        public void onError(AdError adError) {
            if (null != callback) {
                callback.reportError(adError.getErrorCode(), adError.getErrorMsg());
            }
        }
    }

}
