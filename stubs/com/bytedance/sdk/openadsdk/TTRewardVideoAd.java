// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: a reward video ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * A reward video. Showing it plays no video: on the main thread it reports, in order, shown, video
 * complete, reward verified (with the slot's reward name and amount) and closed.
 */
public class TTRewardVideoAd {

    /** Named as the app's material parser reads it by reflection. */
    private final AdContent b;
    private final String rewardName;
    private final int rewardAmount;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdContent content, String rewardName, int rewardAmount) {
        this.b = content;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    public int getInteractionType() {
        return AdContent.INTERACTION_TYPE;
    }

    /** Not kept: the stand-in's ads are no app downloads. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        mainHandler.post(() -> {
            if (listener == null) {
                return;
            }
            listener.onAdShow();
            listener.onVideoComplete();
            listener.onRewardVerify(true, rewardAmount, rewardName);
            listener.onAdClose();
        });
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();

        void onVideoError();

        void onRewardVerify(boolean verified, int amount, String name);
    }
}
