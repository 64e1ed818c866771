/*
 * Routes each request plan to a concrete loader by its mode and channel. "sdk" plans look up a
 * loader keyed by channel, and "api" plans go to one of two API loaders. The loader map and
 * instances are static, so all router instances share them.
 */
package android.support.shadow.manager;

import android.support.shadow.model.AdRequestInfo;
import android.support.shadow.newsads.AdLoadCallback;
import android.support.shadow.newsads.DspNewsLoader;
import android.support.shadow.newsads.NewsAdLoader;

import com.android.ots.flavor.csj.loader.NativeExpressAdLoader;
import com.android.ots.flavor.csj.loader.FeedAdLoader;
import com.android.ots.flavor.csj.loader.DrawFeedAdLoader;
import com.android.ots.flavor.gdt.GdtNativeAdLoader;
import com.pelraria.busniess.news.newsstream.bean.NewsEntity;

import java.util.HashMap;
import java.util.Map;

public class AdRequestRouter implements AdLoader<NewsEntity> {

    private static Map<String, android.support.shadow.newsads.AdLoader<NewsEntity>> sdkLoaders = new HashMap<>();
    private static android.support.shadow.newsads.AdLoader<NewsEntity> unionLoader = new DspNewsLoader();
    private static android.support.shadow.newsads.AdLoader<NewsEntity> apiLoader = new NewsAdLoader();

    static {
        sdkLoaders.put("gdtsdk", new GdtNativeAdLoader());
        sdkLoaders.put("jinrisdk", new FeedAdLoader());
        sdkLoaders.put("toutiaosdkmb", new NativeExpressAdLoader());
        sdkLoaders.put("jinriverticalvideo", new DrawFeedAdLoader());
    }

    @Override
    public void loadAds(AdRequestInfo plan, AdLoadCallback<NewsEntity> callback) {
        android.support.shadow.newsads.AdLoader<NewsEntity> loader = null;
        // For "api" mode, channel "union" goes to NewsAdLoader and every other channel goes to
        // DspNewsLoader.
        if ("api".equals(plan.mode)) {
            if ("union".equals(plan.channel)) {
                loader = apiLoader;
            } else {
                loader = unionLoader;
            }
        } else if ("sdk".equals(plan.mode)) {
            loader = sdkLoaders.get(plan.channel);
        }
        if (loader != null) {
            loader.loadAd(plan, callback);
        } else {
            // An unknown mode, or an SDK channel without a loader, reports onLoaded(null) rather
            // than onEmpty. AdManager therefore logs it as a success with no ads.
            callback.onLoaded(null);
        }
    }

}
