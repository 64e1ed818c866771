/*
 * Wraps an express ad as a NewsEntity that holds only the ad object and fixed ad flags, with no
 * images or text. It also carries a view and an event listener, which stay null until callers set
 * them.
 */
package com.android.ots.flavor.csj;

import android.support.shadow.interfaces.AdEventListener;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.pelraria.busniess.news.newsstream.bean.NewsEntity;

public class TTFeedTemplateAdNews extends NewsEntity {
    
    public TTFeedTemplateAdNews(TTNativeExpressAd nativeAd ) {
        super();
        fromNativeAd(nativeAd);
    }
    private AdEventListener jinriAdListener;
    private View adView;


    private void fromNativeAd(TTNativeExpressAd nativeAd) {
        setLocalThirdPartyAdEntity(nativeAd);
        setLocalAdType(3);
        setLocalAdSource(9);
        setDatatype(5);
        setIsThirdAd(true);
        setIsadv("1");
        // The label flag is "0" here, while the feed and draw-feed entries use "1".
        setIsshowadvlabel("0");
    }

    public void setAdView(View adView) {
        this.adView = adView;
    }

    public View getAdView() {
        return adView;
    }

    public AdEventListener getJinriAdListener() {
        return jinriAdListener;
    }

    public void setJinriAdListener(AdEventListener jinriAdListener) {
        this.jinriAdListener = jinriAdListener;
    }

}
