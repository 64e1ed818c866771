/*
 * Binds the GDT native ad held by a NewsEntity to a caller's container and wires its events. The
 * SDK first attaches the ad to the container, then one surplus trailing image view is trimmed. A
 * video MediaView is attached when one is given, and a ReportFactory status listener is created
 * for app ads. Finally an event listener is registered that forwards exposures and clicks to
 * GdtAdEventReporter and the optional callback, and passes status changes to the status listener.
 * Returns true only when the entity holds a NativeUnifiedADData.
 */
package com.android.ots.flavor.gdt;

import android.content.Context;
import android.support.shadow.bean.MaterialBean;
import android.support.shadow.interfaces.AdStateCallback;
import android.support.shadow.model.AdRequestInfo;
import android.support.shadow.report.payload.ReportFactory;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.pelraria.busniess.news.newsstream.bean.NewsEntity;

import java.util.List;

/**
 * 广点通广告基础协议的绑定
 */
public class GdtNativeAdBinder {

    /**
     * Overload without a MediaView, so no video is bound.
     */
    public static boolean bindNativeAd(Context context, final NewsEntity entity, List<View> clickableViews, NativeAdContainer container,
                                       FrameLayout.LayoutParams layoutParams, final AdStateCallback callback) {
        return bindNativeAd(context, entity, clickableViews, null, container, layoutParams, callback);
    }

    public static boolean bindNativeAd(Context context, final NewsEntity entity, List<View> clickableViews,
                                       MediaView mediaView, final NativeAdContainer container,
                                       FrameLayout.LayoutParams layoutParams, final AdStateCallback callback) {
        if (null == entity) {
            return false;
        }
        // Reads the SDK object that GdtUnifiedAdNews stored on the entity; if it is null or of
        // another type, nothing is bound and false is returned.
        final Object origin = entity.getLocalThirdPartyAdEntity();
        if (null != origin && origin instanceof NativeUnifiedADData) {
            final NativeUnifiedADData ad = (NativeUnifiedADData) origin;
            ad.bindAdToView(context, container, layoutParams, clickableViews);
            //删去过多的广点通广告icon
            if (container.getChildCount() > 2) {
                View ad_img_icon = container.getChildAt(container.getChildCount() - 1);
                View ad_img_adlogo = container.getChildAt(container.getChildCount() - 2);
                if (ad_img_icon instanceof ImageView && ad_img_adlogo instanceof ImageView) {
                    container.removeView(ad_img_icon);
                }
            }
            GdtAdStatusListener adStatusListener = null;
            if (null != mediaView) {
                // The video auto-plays muted, gives the user no player controls and allows the
                // detail page on click; the media listener argument is null.
                ad.bindMediaView(mediaView, new VideoOption.Builder()
                        .setAutoPlayMuted(true)
                        .setAutoPlayPolicy(1)  //该板块内容处于大流量环境是否允许自动播放
                        .setEnableUserControl(false)  //关闭用户对播放器的控制
                        .setEnableDetailPage(true)   //点击后是否能够触发落地页
                        .build(), null);
            }
            // Only app ads get a status listener; otherwise finalAdStatusListener stays null and
            // status changes are ignored. Each report field is null when the entity's materialBean
            // or requestInfo is null, and the source is tagged "gdtsdk".
            if (ad.isAppAd()) {
                MaterialBean adMaterial = entity.materialBean;
                AdRequestInfo requestInfo1 = entity.requestInfo;
                adStatusListener = ReportFactory.getInstance().createReport(ad, adMaterial == null ? null : adMaterial.packageName, requestInfo1 == null ? null : requestInfo1.pageKey, requestInfo1 == null ? null : requestInfo1.appId, requestInfo1 == null ? null : requestInfo1.positionId, adMaterial == null ? null : adMaterial.ad_id, "gdtsdk");
            }
            // Copied to a final local so the anonymous listener can capture it.
            final GdtAdStatusListener finalAdStatusListener = adStatusListener;
            ad.setNativeAdEventListener(new NativeADEventListener() {
                @Override
                public void onADExposed() {
                    if (null != callback) {
                        callback.onAdError();
                    }
                    // The container is passed as the view; GdtAdEventReporter sends the exposure
                    // only once per entity.
                    GdtAdEventReporter.dispatchEvent(2, container, entity);
                }

                @Override
                public void onADClicked() {
                    GdtAdEventReporter.dispatchEvent(1, container, entity);
                    if (null != callback) {
                        callback.onAdReady();
                    }
                }

                @Override
                public void onADError(AdError adError) {

                }

                @Override
                public void onADStatusChanged() {
                    if (null != finalAdStatusListener) {
                        finalAdStatusListener.onADStatusChanged();
                    }
                }
            });
            return true;
        }
        return false;
    }


}
