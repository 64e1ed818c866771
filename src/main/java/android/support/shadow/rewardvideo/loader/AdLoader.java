/*
 * Routes a reward-video ad request to a loader picked by the request's mode and channel. In "api"
 * mode the channels "dsp", "dsp2" and "union" share one DspLoader, and in "sdk" mode the channel
 * is looked up in a static map. Subclasses implement loadAd and report back through LoadCallback.
 * When nothing matches, the caller gets onSuccess(null) instead of an error.
 */
package android.support.shadow.rewardvideo.loader;

import android.support.shadow.model.AdRequestInfo;
import android.support.shadow.rewardvideo.cache.CacheEntry;

import com.android.ots.flavor.csj.CsjRewardVideoLoader;
import com.android.ots.flavor.gdt.GdtRewardVideoLoader;

import java.util.HashMap;
import java.util.Map;

public abstract class AdLoader<T> {

    /**
     * One instance is reused for every api request, so per-request state belongs in the loader it
     * creates, not here.
     */
    private static AdLoader dspLoader = new DspLoader();
    /**
     * Channel-keyed loaders for "sdk" mode. The two keys for CsjRewardVideoLoader hold separate
     * instances.
     */
    private static Map<String, AdLoader> loaders = new HashMap<>();

    static {
        loaders.put("jinrisdk", new CsjRewardVideoLoader());
        loaders.put("toutiaosdkmb", new CsjRewardVideoLoader());
        loaders.put("gdtsdk", new GdtRewardVideoLoader());
    }


    /**
     * adPosition must be non-null because mode is read directly, while a null mode or channel just
     * matches nothing, since each comparison calls equals on the constant.
     */
    public static final void load(AdRequestInfo adPosition, LoadCallback callback) {
        AdLoader l = null;
        if ("api".equals(adPosition.mode)) {
            if ("dsp".equals(adPosition.channel) || "dsp2".equals(adPosition.channel) || "union".equals(adPosition.channel)) {
                l = dspLoader;
            }
        } else if ("sdk".equals(adPosition.mode)) {
            // An unknown channel gives null here and falls through to the null success below.
            l = loaders.get(adPosition.channel);
        }
        if (l != null) {
            l.loadAd(adPosition, callback);
            return;
        }
        // Reached for any unmatched mode or channel, e.g. mode "api" with channel "gdtsdk", so the
        // caller sees a success carrying a null entry, not onError.
        callback.onSuccess(null);
    }

    public abstract void loadAd(AdRequestInfo adPosition, LoadCallback callback);

    public interface LoadCallback {

        void onSuccess(CacheEntry result);

        void onVerified(boolean needVerify);

        void onError();
    }
}
