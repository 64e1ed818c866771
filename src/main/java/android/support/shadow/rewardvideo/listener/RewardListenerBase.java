/*
 * Abstract load callback that holds a replaceable RewardListener for subclasses to forward results
 * to; the public field may be null, so subclasses check it before use.
 */
package android.support.shadow.rewardvideo.listener;

import android.support.shadow.rewardvideo.loader.AdLoader;

public abstract class RewardListenerBase implements AdLoader.LoadCallback {
    public RewardListener listener;

    public RewardListenerBase(RewardListener listener) {
        this.listener = listener;
    }

    public void setListener(RewardListener listener) {
        this.listener = listener;
    }
}
