/*
 * Connects TT SDK ads held by news entities or reward-video cache entries to the app's listeners
 * and event reporting. bindNativeAd hooks up download-status reporting when a TTNativeAd is a
 * download ad. It then routes the ad's click and show callbacks to an optional
 * AdInteractionListener and to AdEventReporter. showRewardVideo does the same download wiring for
 * a cached TTRewardVideoAd and then shows it.
 */
package com.android.ots.flavor.csj;

import android.app.Activity;
import android.support.shadow.bean.MaterialBean;
import android.support.shadow.interfaces.AdInteractionListener;
import android.support.shadow.model.AdRequestInfo;
import android.support.shadow.report.payload.ReportFactory;
import android.support.shadow.rewardvideo.cache.CacheEntry;
import android.support.shadow.utils.TestDeviceUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.ots.flavor.gdt.GdtAdStatusListener;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.pelraria.busniess.news.newsstream.bean.NewsEntity;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class AdHelper {
    /**
     * Keys are held weakly, so an entry disappears once its key is no longer strongly referenced
     * elsewhere; the map itself is not synchronized.
     */
    public static Map<Object, TTAppDownloadListener> downloadListeners = new WeakHashMap<>();

    /**
     * Returns early unless isNativeAd passes, which also guarantees the cast below succeeds. The
     * same clickableViews list is passed as both the click views and the creative views. A null
     * listener only skips the app callbacks; reporting still runs.
     */
    public static void bindNativeAd(final NewsEntity entity, ViewGroup container, List<View> clickableViews, final AdInteractionListener listener){
        if (!isNativeAd(entity)) {
            return;
        }
        final TTNativeAd nativeAd = (TTNativeAd) entity.getLocalThirdPartyAdEntity();
        // 4: download interaction type
        if (nativeAd.getInteractionType() == 4) {
            MaterialBean materialBean = entity.materialBean;
            AdRequestInfo request = entity.requestInfo;
            // Null is passed for each field whose material or request is missing; when
            // createReport returns null, no download listener is set.
            GdtAdStatusListener trackType = ReportFactory.getInstance().createReport(nativeAd,
                    materialBean == null ?  null : materialBean.packageName,
                    request == null ?  null : request.pageKey,
                    request == null ?  null : request.appId,
                    request == null ?  null : request.positionId,
                    materialBean == null ?  null : materialBean.ad_id,
                "toutiaosdk"
            );
            if (trackType != null) {
                nativeAd.setDownloadListener(trackType);
            }
        }

        nativeAd.registerViewForInteraction(container, clickableViews, clickableViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                if (listener != null) {
                    listener.onClick(view);
                }
                // Both click callbacks report event code 1 with the clicked view; the show
                // callback reports code 2 with no view.
                AdEventReporter.reportEvent(1, view, entity);
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (listener != null) {
                    listener.onCreativeClick(view);
                }
                AdEventReporter.reportEvent(1, view, entity);
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                if (listener != null) {
                    listener.onShow();
                }
                AdEventReporter.reportEvent(2, null, entity);
            }
        });
    }

    /**
     * A null entity gives false, and so does a payload of any other type, including null, since
     * instanceof is false on null.
     */
    public static boolean isNativeAd(NewsEntity newsEntity){
        if (newsEntity == null) {
            return false;
        }

        return newsEntity.getLocalThirdPartyAdEntity() instanceof TTNativeAd;
    }

    public static MaterialBean getMaterialBean(Object payload) {
        if (payload instanceof TTRewardVideoAd) {
            return RewardVideoMaterialParser.fromRewardVideoAd((TTRewardVideoAd) payload);
        }
        return null;
    }

    /**
     * Needs a non-null cache. Returns true only after a TTRewardVideoAd payload has been shown;
     * any other payload does nothing and returns false. Unlike bindNativeAd, createReport's result
     * is set as the download listener here even when it is null.
     */
    public static boolean showRewardVideo(Activity activity, String pageKey, CacheEntry cache) {
        Object payload = cache.payload;
        if (payload instanceof TTRewardVideoAd) {
            TTRewardVideoAd rewardVideoAd = (TTRewardVideoAd) payload;

            if (rewardVideoAd.getInteractionType() == 4) {
                MaterialBean materialBean = cache.material;
                AdRequestInfo request = cache.model;
                rewardVideoAd.setDownloadListener(ReportFactory.getInstance().createReport(rewardVideoAd,
                        materialBean == null ?  null : materialBean.packageName,
                        request == null ?  null : request.pageKey,
                        request == null ?  null : request.appId,
                        request == null ?  null : request.positionId,
                        materialBean == null ?  null : materialBean.ad_id,
                        "toutiaosdk"
                ));
            }

            rewardVideoAd.showRewardVideoAd(activity);
            TestDeviceUtils.logByAdType(pageKey,"显示今日激励视频");
            return true;
        }
        return false;
    }

    public static boolean isEnabled(){
        return true;
    }
}
