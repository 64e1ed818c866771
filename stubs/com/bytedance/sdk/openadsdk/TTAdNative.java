// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: the ad loader.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers every load on the main thread with ads made from the slot: as many as the slot asks for,
 * at least one.
 */
public class TTAdNative {

    /** Image modes: 3 is a large image, 5 a video. */
    private static final int IMAGE_MODE_LARGE = 3;
    private static final int IMAGE_MODE_VIDEO = 5;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadFeedAd(AdSlot slot, final FeedAdListener listener) {
        final List<TTFeedAd> ads = new ArrayList<>();
        for (int n = 0; n < count(slot); n++) {
            ads.add(new TTFeedAd(new AdContent(slot, IMAGE_MODE_LARGE)));
        }
        mainHandler.post(() -> listener.onFeedAdLoad(ads));
    }

    public void loadDrawFeedAd(AdSlot slot, final DrawFeedAdListener listener) {
        final List<TTDrawFeedAd> ads = new ArrayList<>();
        for (int n = 0; n < count(slot); n++) {
            ads.add(new TTDrawFeedAd(new AdContent(slot, IMAGE_MODE_VIDEO)));
        }
        mainHandler.post(() -> listener.onDrawFeedAdLoad(ads));
    }

    public void loadNativeExpressAd(AdSlot slot, final NativeExpressAdListener listener) {
        final List<TTNativeExpressAd> ads = new ArrayList<>();
        for (int n = 0; n < count(slot); n++) {
            ads.add(new TTNativeExpressAd(context, new AdContent(slot, IMAGE_MODE_LARGE),
                    slot.expressWidth, slot.expressHeight));
        }
        mainHandler.post(() -> listener.onNativeExpressAdLoad(ads));
    }

    public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener listener) {
        final TTRewardVideoAd ad = new TTRewardVideoAd(new AdContent(slot, IMAGE_MODE_VIDEO),
                slot.rewardName, slot.rewardAmount);
        mainHandler.post(() -> {
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
        });
    }

    /** The timeout is not needed: the stand-in always answers at once. */
    public void loadSplashAd(AdSlot slot, final SplashAdListener listener, int timeoutMillis) {
        final TTSplashAd ad = new TTSplashAd(context, new AdContent(slot, IMAGE_MODE_LARGE));
        mainHandler.post(() -> listener.onSplashAdLoad(ad));
    }

    private static int count(AdSlot slot) {
        return Math.max(1, slot.adCount);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface DrawFeedAdListener {
        void onError(int code, String message);

        void onDrawFeedAdLoad(List<TTDrawFeedAd> ads);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }
}
