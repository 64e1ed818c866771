/*
 * Routes ad exposure and click events for a news entity to MaterialEventSender, with action 2
 * meaning exposure and 1 meaning click. Exposure is sent at most once per entity, guarded by a
 * flag stored on the entity. Clicks are sent every time, after the entity's click counter is
 * bumped.
 */
package com.android.ots.flavor.gdt;

import android.support.shadow.click.MaterialEventSender;
import android.view.View;

import com.pelraria.busniess.news.newsstream.bean.NewsEntity;

public class GdtAdEventReporter {

    /**
     * 广告事件分发
     */
    public static void dispatchEvent(int action, View view, NewsEntity entity) {
        if (entity == null || view == null) {
            return;
        }
        if (2 == action) {
            // 上报曝光事件
            reportAdShow(action, view, entity);
        } else if (1 == action) {
            // 上报点击事件
            reportAdClick(action, view, entity);
        }
    }

    /**
     * 上报曝光事件
     */
    private static void reportAdShow(int action, View view, NewsEntity entity) {
        // The flag is set before sending, so any later exposure call for the same entity is
        // skipped.
        if (!entity.getLocalIsAdShowReported()) {
            entity.setLocalIsAdShowReported(true);
            MaterialEventSender.sendMaterialEvent(action, entity);
        }
    }

    /**
     * 上报点击事件
     */
    private static void reportAdClick(int action, View view, NewsEntity entity) {
        entity.increaseClickCount();
        if (entity == null) {
            return;
        }
        // 点击事件上报
        MaterialEventSender.sendMaterialEvent(action, entity);
    }

}
