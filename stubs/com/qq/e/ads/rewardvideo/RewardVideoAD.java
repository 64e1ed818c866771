// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: a reward video ad.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A reward video for one position. A load reports loaded and cached on the main thread; the ad then
 * stays valid for 30 minutes. Showing it plays no video: it reports, in order, shown, exposed,
 * video complete, reward and closed.
 */
public class RewardVideoAD {

    private static final long VALID_MILLIS = 30 * 60 * 1000L;

    private final RewardVideoADListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long expireTimestamp;
    private boolean shown;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        mainHandler.post(() -> {
            expireTimestamp = SystemClock.elapsedRealtime() + VALID_MILLIS;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public void showAD() {
        shown = true;
        mainHandler.post(() -> {
            listener.onADShow();
            listener.onADExpose();
            listener.onVideoComplete();
            listener.onReward();
            listener.onADClose();
        });
    }

    public boolean hasShown() {
        return shown;
    }

    /** On the {@link SystemClock#elapsedRealtime()} clock; 0 until loaded. */
    public long getExpireTimestamp() {
        return expireTimestamp;
    }
}
