package android.support.shadow.rewardvideo.display;

import android.app.Activity;
import android.support.shadow.AdConfig;
import android.support.shadow.rewardvideo.listener.RewardListener;

import java.lang.ref.WeakReference;

/**
 * 激励视频Activity展现时的奖励回调
 */
public class RewardCallbackHolder {
    private static WeakReference<RewardListener> callbackRef;

    public static void setCallback(RewardListener callback) {
        if (callback == null) {
            callbackRef = null;
        } else {
            callbackRef = new WeakReference<>(callback);
        }
    }

    public static void onRewardActivityShown(Activity activity) {
        // 非激励视频Activity不做后续处理
        String name = activity.getClass().getSimpleName();
        if (AdConfig.isLoggedIn() && ("TTRewardVideoActivity".equals(name) ||
                "TTRewardExpressVideoActivity".equals(name))) {
            if (callbackRef != null && callbackRef.get()!=null) {
                callbackRef.get().onRewardState(true);
            }
        }
    }
}
