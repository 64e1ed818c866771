/*
 * Listener receiving an integer reward result code and a boolean reward state.
 */
package android.support.shadow.rewardvideo.listener;

public interface RewardListener {
    void onReward(int code);

    void onRewardState(boolean rewardState);
}
