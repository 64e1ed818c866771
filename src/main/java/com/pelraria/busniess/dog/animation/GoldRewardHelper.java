/*
 * Plays the check-in reward video and, once the video reports success, claims the reward through
 * SignApi. The result goes to the caller's listener and the gained amount is shown in a toast.
 */
package com.pelraria.busniess.dog.animation;

import android.app.Activity;
import android.content.Context;

import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.busniess.dog.bean.TaskProgress;
import com.pelraria.busniess.dog.callback.OnRewardListener;
import com.pelraria.busniess.dog.sign.SignApi;
import com.xyz.rundog.R;

public class GoldRewardHelper {

    public static void playCheckinRewardVideo(final Context context, final String actionId, final OnRewardListener listener) {
        // The video loader needs an Activity. Any other context returns quietly, and the listener
        // is never called.
        if (!(context instanceof Activity)) {
            return;
        }
        com.android.ots.flavor.RewardVideoFlavor.loadRewardVideo((Activity) context, "revideocheckin", new android.support.shadow.rewardvideo.listener.RewardListener() {
            @Override
            public void onReward(int state) {
                // Shows the load-error string whatever state value arrives.
                ToastUtils.show(R.string.footer_hint_load_error);
            }

            @Override
            public void onRewardState(boolean state) {
                // Only a true state claims the reward. For false nothing happens and the listener
                // hears nothing.
                if (state) {
                    SignApi.receiveReward("1", actionId, new OnRewardListener() {
                        @Override
                        public void onRewardReceived(TaskProgress progress) {
                            if (listener != null) {
                                listener.onRewardReceived(progress);
                            }
                            // The listener is called before the toast. With a null progress the
                            // toast is skipped.
                            showGainToast(context, progress);
                        }

                        @Override
                        public void onRewardEmpty() {
                            if (listener != null) {
                                listener.onRewardEmpty();
                            }
                        }
                    });
                }
            }
        });
    }

    private static void showGainToast(Context context, TaskProgress progress) {
        if (progress == null) {
            return;
        }
        // getMaxProgress() is the format string's single argument.
        ToastUtils.show(String.format(context.getString(R.string.congratulate_gain_gold),
                progress.getMaxProgress()));
    }
}
