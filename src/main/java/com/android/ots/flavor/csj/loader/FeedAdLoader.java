/*
 * Loads TT feed ads for a request position and delivers them as NewsEntity items. loadAd lazily
 * obtains a shared TTAdManager, sets its name and the request's app id, and asks for
 * position.adCount ads with a 228 by 150 image size. On success, each ad is converted, tagged with
 * the position's app and slot ids, and passed to onLoaded. An error is reported and ends in
 * onEmpty.
 */
package com.android.ots.flavor.csj.loader;

import android.support.shadow.AdConfig;
import android.support.shadow.model.AdRequestInfo;
import android.support.shadow.newsads.AdLoadCallback;
import android.support.shadow.newsads.BaseAdLoader;

import com.android.ots.flavor.csj.FeedMaterialParser;
import com.android.ots.flavor.csj.TTFeedAdNews;
import com.android.ots.flavor.csj.TtSdkInitializer;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.qq.e.R;
import com.pelraria.busniess.news.newsstream.bean.NewsEntity;

import java.util.List;

public class FeedAdLoader extends BaseAdLoader<NewsEntity, TTFeedAd> {
    /**
     * Package-private and created lazily; this class's class object also serves as the lock for
     * the lazy setup in the draw-feed and express loaders.
     */
    static TTAdManager adManager;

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
        adManager.setName(appName).setAppId(position.appId).createAdNative(AdConfig.getContext()).loadFeedAd(
                new AdSlot.Builder()
                        .setCodeId(position.positionId)
                        .setImageAcceptedSize(228, 150)
                        .setSupportDeepLink(true)
                        .setAdCount(position.adCount)
                        .build(),
                new TTAdNative.FeedAdListener() {
                    @Override
                    public void onError(int errorCode, String errorInfo) {
                        reportFailure(position, errorCode, errorInfo);
                        callback.onEmpty();
                    }

                    @Override
                    public void onFeedAdLoad(List<TTFeedAd> list) {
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
    public NewsEntity convert(TTFeedAd data, AdRequestInfo requestInfo) {
        if (data == null) {
            return null;
        }
        TTFeedAdNews entity = new TTFeedAdNews(data);
        entity.materialBean = FeedMaterialParser.fromFeedAd(data);
        entity.requestInfo = requestInfo;
        return entity;
    }
}
