/*
 * Callback pair marking when a load starts and when it finishes.
 */
package android.support.shadow.rewardvideo.listener;

public interface LoadStateCallback {
    void onStart();
    void onFinish();
}
