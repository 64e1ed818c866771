/*
 * Loads one TT native express ad, renders it, and delivers it as a single-item list only once
 * rendering succeeds. loadAd uses the same lazily created manager pattern as the other loaders. It
 * builds a TTFeedTemplateAdNews with parsed material and the request, and attaches a
 * download-status reporter. Click and show events go to the entity's own listener when one is set.
 * A load error or a render failure ends in onEmpty, and an empty load result ends in
 * onLoaded(null).
 */
package com.android.ots.flavor.csj.loader;

import android.support.shadow.AdConfig;
import android.support.shadow.bean.MaterialBean;
import android.support.shadow.model.AdRequestInfo;
import android.support.shadow.newsads.AdLoadCallback;
import android.support.shadow.newsads.BaseAdLoader;
import android.support.shadow.report.payload.ReportFactory;
import android.view.View;

import com.android.ots.flavor.csj.NativeExpressMaterialParser;
import com.android.ots.flavor.csj.TTFeedTemplateAdNews;
import com.android.ots.flavor.csj.TtSdkInitializer;
import com.android.ots.flavor.gdt.GdtAdStatusListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.R;
import com.pelraria.busniess.news.newsstream.bean.NewsEntity;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAdLoader extends BaseAdLoader<NewsEntity, TTNativeExpressAd> {
    /**
     * Created lazily under a lock on FeedAdLoader.class, like the other loaders' managers.
     */
    private static TTAdManager adManager;

    @Override
    public void loadAd(final AdRequestInfo position, final AdLoadCallback<NewsEntity> callback) {
        super.loadAd(position, callback);
        if (adManager == null) {
            synchronized (FeedAdLoader.class) {
                if (adManager == null) {
                    adManager = TtSdkInitializer.getAdManager(AdConfig.getContext());
                }
            }
        }

        String appName = AdConfig.getContext().getString(R.string.app_name);
        // Unlike the feed loaders, the slot always asks for one ad regardless of position.adCount,
        // and only the first ad is used anyway.
        adManager.setName(appName).setAppId(position.appId).createAdNative(AdConfig.getContext()).loadNativeExpressAd(
                new AdSlot.Builder()
                        .setCodeId(position.positionId)
                        .setSupportDeepLink(true)
                        .setAdCount(1)
                        .setExpressViewAcceptedSize(position.sortOrder, position.priority)
                        .setImageAcceptedSize(640, 320)
                        .build(),
                new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        callback.onEmpty();
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                        // A null or empty list reaches onLoaded as null rather than as an empty
                        // list.
                        if(list != null && !list.isEmpty()) {
                            final TTNativeExpressAd ad = list.get(0);
                            final TTFeedTemplateAdNews news = new TTFeedTemplateAdNews(ad);
                            news.materialBean = NativeExpressMaterialParser.fromNativeExpressAd(ad);
                            news.requestInfo = position;
                            news.setAppId(news.requestInfo.appId);
                            news.setSlotidval(position.positionId);
                            final List<NewsEntity> entities = new ArrayList<>();
                            entities.add(news);

                            // Done before render, so the listener is already in place by the time
                            // the ad can be shown or clicked.
                            attachDownloadListener(news, ad);

                            // Looks up the entity's listener each time an event fires, so a
                            // listener set on the entity after delivery still receives events.
                            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, int i) {
                                    if (null != news.getJinriAdListener()) {
                                        news.getJinriAdListener().onClick(view);
                                    }
                                }

                                @Override
                                public void onAdShow(View view, int i) {
                                    if (null != news.getJinriAdListener()) {
                                        news.getJinriAdListener().onShow();
                                    }
                                }

                                @Override
                                public void onRenderFail(View view, String s, int i) {
                                    // onLoaded is only reached from onRenderSuccess, so a render
                                    // failure after a successful load ends the request as onEmpty.
                                    callback.onEmpty();
                                }

                                @Override
                                public void onRenderSuccess(View view, float v, float v1) {
                                    // The view is set on the entity before the list is delivered,
                                    // so code reading it inside onLoaded finds it.
                                    news.setAdView(view);
                                    callback.onLoaded(entities);
                                }
                            });
                            // Rendering triggers onRenderSuccess or onRenderFail, and the entity
                            // is delivered only from the success path.
                            ad.render();
                        } else {
                            callback.onLoaded(null);
                        }
                    }
                });
    }

    /**
     * Same reporter setup as in AdHelper.bindNativeAd, but applied to every express ad whatever
     * its interaction type. Null is passed for each field whose material or request is missing,
     * and a null reporter leaves the ad without a download listener.
     */
    private void attachDownloadListener(NewsEntity entity, TTNativeExpressAd ad) {
        MaterialBean materialBean = entity.materialBean;
        AdRequestInfo request = entity.requestInfo;
        GdtAdStatusListener trackType = ReportFactory.getInstance().createReport(ad,
                materialBean == null ?  null : materialBean.packageName,
                request == null ?  null : request.pageKey,
                request == null ?  null : request.appId,
                request == null ?  null : request.positionId,
                materialBean == null ?  null : materialBean.ad_id,
                "toutiaosdk"
        );
        if (trackType != null) {
            ad.setDownloadListener(trackType);
        }
    }

    @Override
    public NewsEntity convert(TTNativeExpressAd data, AdRequestInfo requestInfo) {
        return null;
    }
}
