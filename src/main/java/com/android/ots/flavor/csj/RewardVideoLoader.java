/*
 * Loads a reward video ad for an AdTracker and reports its lifecycle back to that tracker. onLoad
 * prepares a fresh CacheEntry, builds an AdSlot from the tracker's ad info, reports the view and
 * starts the load. RewardVideoLoadListener then stores the loaded ad, reports finish or error, and
 * attaches an interaction listener that reports show, click and close. The close report tells
 * whether the video was skipped.
 */
package com.android.ots.flavor.csj;

import android.support.shadow.AdConfig;
import android.support.shadow.rewardvideo.cache.CacheEntry;
import android.support.shadow.rewardvideo.display.AdLoader;
import android.support.shadow.rewardvideo.display.AdTracker;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class RewardVideoLoader extends AdLoader<TTRewardVideoAd> {
    @Override
    public void onLoad(AdTracker<TTRewardVideoAd> holder) {
        String appId = holder.adInfo.appId;
        String codeId = holder.adInfo.positionId;

        final AdTracker<TTRewardVideoAd> trackHolder = holder;
        // A new CacheEntry replaces any earlier result on the tracker. It must exist before the
        // load starts, because the listener writes the loaded ad into it.
        holder.adResult = new CacheEntry<>();
        holder.adResult.source = holder.adInfo.channel;
        holder.adResult.model = holder.adInfo;
        TTAdNative ttAdNative = TtSdkInitializer.getAdManager(AdConfig.getContext())
                .setAppId(appId)
                .createAdNative(AdConfig.getContext());
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币")
                .setRewardAmount(1)
                .setUserID("")
                .setOrientation(1);
        // Only a source equal to this exact string also gets an express view size of 500 by 500;
        // other sources keep just the image size.
        if ("toutiaosdkmb".equals(holder.adResult.source)) {
            builder.setExpressViewAcceptedSize(500, 500);
        }
        AdSlot adSlot = builder.build();
        RewardVideoLoadListener callback = new RewardVideoLoadListener(trackHolder);
        // The view is reported before the load request, so it is recorded even if the load later
        // fails.
        trackHolder.reportView();
        ttAdNative.loadRewardVideoAd(adSlot, callback);
    }

    private static class RewardVideoLoadListener implements TTAdNative.RewardVideoAdListener {

        AdTracker<TTRewardVideoAd> callback;

        public RewardVideoLoadListener(AdTracker<TTRewardVideoAd> callback) {
            this.callback = callback;
        }

        @Override
        public void onError(int i, String s) {
            // Load errors pass the SDK's code and message to the tracker unchanged.
            if (callback != null) {
                callback.reportError(i, s);
            }
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd rewardVideoAd) {
            if (callback != null) {
                // payload is set before reportFinish, so code that reacts to the finish can read
                // the loaded ad.
                callback.adResult.payload = rewardVideoAd;
                callback.reportFinish();
            }

            // Each loaded ad gets its own listener. Its rewardable flag starts true and only
            // onSkippedVideo turns it off.
            rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                // 跳过视频后不再发放奖励
                boolean rewardable = true;

                @Override
                public void onAdShow() {
                    if (callback != null) {
                        // Showing the ad is reported to the tracker through reportEnd.
                        callback.reportEnd();
                    }
                }

                @Override
                public void onAdVideoBarClick() {
                    if (callback != null) {
                        callback.reportClick();
                    }
                }

                @Override
                public void onAdClose() {
                    if (callback != null) {
                        // Passes true on close if the video was never skipped, and false after any
                        // skip.
                        callback.notifyVisibility(rewardable);
                    }
                }

                @Override
                public void onVideoComplete() {
                }

                @Override
                public void onSkippedVideo() {
                    rewardable = false;
                }

                @Override
                public void onVideoError() {
                }

                @Override
                public void onRewardVerify(boolean b, int rewardCount, String rewardUnit) {
                }
            });
        }

        @Override
        public void onRewardVideoCached() {
        }
    }
}
