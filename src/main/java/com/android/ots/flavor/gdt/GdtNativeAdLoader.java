/*
 * Loads GDT self-rendered native ads and turns each one into a NewsEntity for the feed. loadAd
 * calls the base loader first. It then builds a NativeUnifiedAD from the request's app and
 * position ids with an in-app browser and asks for adCount ads. The SDK listener reports failure
 * or the success count and hands the converted list to the callback. convert wraps each ad in
 * GdtUnifiedAdNews and attaches its material and the request.
 */
package com.android.ots.flavor.gdt;

import android.support.shadow.AdConfig;
import android.support.shadow.model.AdRequestInfo;
import android.support.shadow.newsads.AdLoadCallback;
import android.support.shadow.newsads.BaseAdLoader;

import com.android.ots.flavor.gdt.material.NativeMaterials;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.pelraria.busniess.news.newsstream.bean.NewsEntity;

import java.util.List;

//广点通自渲染广告加载器
public class GdtNativeAdLoader extends BaseAdLoader<NewsEntity, NativeUnifiedADData> {

    @Override
    public void loadAd(final AdRequestInfo adPosition, final AdLoadCallback<NewsEntity> callback) {
        super.loadAd(adPosition, callback);
        NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(AdConfig.getContext(), adPosition.appId, adPosition.positionId,
                new NativeADUnifiedListener() {
                    @Override
                    public void onNoAD(AdError adError) {
                        // With no ad, the error code and message are reported and the callback
                        // gets onEmpty instead of onLoaded.
                        reportFailure(adPosition, adError.getErrorCode(), adError.getErrorMsg());
                        callback.onEmpty();
                    }

                    @Override
                    public void onADLoaded(List<NativeUnifiedADData> list) {
                        // The success count is 0 for a null list. A null or empty converted list
                        // still goes to onLoaded unchanged, and slot ids are set only on a
                        // non-empty list.
                        reportSuccess(adPosition, list == null ? 0 : list.size());
                        List<NewsEntity> newsEntityList = convertList(list, adPosition);
                        if (newsEntityList != null && !newsEntityList.isEmpty()) {
                            for (NewsEntity entity : newsEntityList) {
                                entity.setSlotidval(adPosition.positionId);
                            }
                        }
                        callback.onLoaded(newsEntityList);
                    }
                });
        nativeUnifiedAD.setBrowserType(BrowserType.Inner);
        nativeUnifiedAD.loadData(adPosition.adCount);
    }

    @Override
    public NewsEntity convert(NativeUnifiedADData nativeUnifiedADData,
                              AdRequestInfo request) {
        // A null ad converts to null.
        if (null == nativeUnifiedADData) {
            return null;
        }
        GdtUnifiedAdNews unifiedAdNews = new GdtUnifiedAdNews(nativeUnifiedADData);
        unifiedAdNews.materialBean = NativeMaterials.fromNativeAd(nativeUnifiedADData);
        unifiedAdNews.requestInfo = request;
        return unifiedAdNews;
    }
}
