/*
 * Loads TT draw-feed ads for a request position and delivers them as NewsEntity items. loadAd
 * lazily obtains a shared TTAdManager, sets its name and the request's app id, and asks for
 * position.adCount ads at 1080 by 1920. On success, each ad is converted through convert, tagged
 * with the position's app and slot ids, and passed to onLoaded. An error is reported and ends in
 * onEmpty.
 */
package com.android.ots.flavor.csj.loader;

import android.support.shadow.AdConfig;
import android.support.shadow.model.AdRequestInfo;
import android.support.shadow.newsads.AdLoadCallback;
import android.support.shadow.newsads.BaseAdLoader;

import com.android.ots.flavor.csj.DrawFeedMaterialParser;
import com.android.ots.flavor.csj.TTDrawFeedAdNews;
import com.android.ots.flavor.csj.TtSdkInitializer;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.qq.e.R;
import com.pelraria.busniess.news.newsstream.bean.NewsEntity;

import java.util.List;

public class DrawFeedAdLoader extends BaseAdLoader<NewsEntity,TTDrawFeedAd> {
    /**
     * Shared by all calls and created under a lock on FeedAdLoader.class, the same lock the other
     * loaders in this package use.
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
        adManager.setName(appName).setAppId(position.appId).createAdNative(AdConfig.getContext()).loadDrawFeedAd(
                new AdSlot.Builder()
                        .setCodeId(position.positionId)
                        .setImageAcceptedSize(1080, 1920)
                        .setSupportDeepLink(true)
                        .setAdCount(position.adCount)
                        .build(),
                new TTAdNative.DrawFeedAdListener() {
                    @Override
                    public void onError(int errorCode, String errorInfo) {
                        reportFailure(position, errorCode, errorInfo);
                        callback.onEmpty();
                    }

                    @Override
                    public void onDrawFeedAdLoad(List<TTDrawFeedAd> list) {
                        // A null list reports a count of 0 and is still handed to convertList.
                        reportSuccess(position, list == null ? 0 : list.size());
                        List<NewsEntity> newsEntities = convertList(list, position);
                        for(NewsEntity newsEntity : newsEntities){
                            newsEntity.setAppId(position.appId);
                            newsEntity.setSlotidval(position.positionId);
                        }
                        callback.onLoaded(newsEntities);
                    }
                });
    }

    @Override
    public NewsEntity convert(TTDrawFeedAd data, AdRequestInfo requestInfo) {
        if (data == null) {
            return null;
        }
        TTDrawFeedAdNews model = new TTDrawFeedAdNews(data);
        model.materialBean = DrawFeedMaterialParser.fromDrawFeedAd(data);
        model.requestInfo = requestInfo;
        return model;
    }
}
