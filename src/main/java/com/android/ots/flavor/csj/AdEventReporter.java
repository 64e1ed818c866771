/*
 * Sends show and click events to MaterialEventSender for a NewsEntity that wraps a TTFeedAd.
 * reportEvent picks the path by event id: 2 goes to reportShow, 1 goes to reportClick, and any
 * other id is ignored. A show is sent once per entity while its show-reported flag stays set. Each
 * click raises the entity's click count.
 */
package com.android.ots.flavor.csj;

import android.support.shadow.click.MaterialEventSender;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.pelraria.busniess.news.newsstream.bean.NewsEntity;

public class AdEventReporter {

    public static void reportEvent(int eventId, View adView, NewsEntity newsEntity) {
        if (newsEntity == null) {
            return;
        }

        // Ids other than 2 and 1, for example 0 or 3, fall through without any effect.
        if (eventId == 2) {
            reportShow(eventId, adView, newsEntity);
        } else if (eventId == 1) {
            reportClick(eventId, adView, newsEntity);
        }
    }

    private static void reportShow(int eventId, View adView, NewsEntity newsEntity) {
        // 第三方广告展示上报
        Object thirdAd = newsEntity.getLocalThirdPartyAdEntity();
        if (thirdAd != null && thirdAd instanceof TTFeedAd) {
            if (!newsEntity.getLocalIsAdShowReported()) {
                newsEntity.setLocalIsAdShowReported(true);
                MaterialEventSender.sendMaterialEvent(eventId, newsEntity);
            }
        }
    }

    private static void reportClick(int eventId, View adView, NewsEntity newsEntity) {
        // 第三方广告点击上报
        Object thirdAd = newsEntity.getLocalThirdPartyAdEntity();
        // The count rises before the type check, so entities that do not wrap a TTFeedAd are
        // counted but not sent.
        newsEntity.increaseClickCount();
        if (thirdAd != null && thirdAd instanceof TTFeedAd) {
            MaterialEventSender.sendMaterialEvent(eventId, newsEntity);
        }
    }
}
