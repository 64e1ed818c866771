/*
 * Callback pair notified when a reward ad is shown and when it closes.
 */
package android.support.shadow.rewardvideo.listener;

public interface RewardCallback {
    void onShow();
    void onClose();
}
