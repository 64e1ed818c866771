/*
 * Turns an ad event code plus its NewsEntity into a UnionReportTask and submits it to the executor
 * of the AdEventBus found through ServiceLocator. report picks a report type string and the
 * entity's tracking URL list for the event, and uses local flags on the entity so the request and
 * show events are reported at most once per entity. For clicks, resolveOriginUrl first rewrites
 * the entity URL by filling touch and time macros through replaceMacros. Touch data is passed to
 * the report only for clicks.
 */
package android.support.shadow.click;

import android.support.shadow.ServiceLocator;
import android.support.shadow.bean.TouchPosition;
import android.support.shadow.impl.RequestExecutor;
import android.support.shadow.interfaces.AdEventBus;
import android.support.shadow.model.AdRequestInfo;
import android.support.shadow.report.UnionParams;
import android.support.shadow.report.UnionReportTask;
import android.text.TextUtils;

import com.pelraria.busniess.news.newsstream.bean.NewsEntity;

public class AdEventReporter {

    /**
     * Event codes accepted by report; each selects a report type string and a tracking URL list
     * from the entity.
     */
    private static final int TYPE_AD_REQ = 0;
    private static final int TYPE_AD_SHOW = 1;
    private static final int TYPE_AD_CLICK = 2;
    private static final int TYPE_DOWNLOAD = 3;
    private static final int TYPE_DOWNLOAD_COMPLETE = 4;
    private static final int TYPE_DOWNLOAD_START_INSTALL = 5;
    private static final int TYPE_DOWNLOAD_INSTALL = 6;
    private static final int TYPE_DOWNLOAD_ACTIVE = 7;

    /**
     * entity is dereferenced unconditionally, so it must not be null; touchPosition may be null.
     * Any code outside the eight known ones returns without reporting.
     */
    public static void report(int type, NewsEntity entity, TouchPosition touchPosition) {
        String repType;
        String[] repUrls = null;
        switch (type) {
            case TYPE_AD_REQ:
                // Request and show both send the entity's showrep URLs; the flag is set before the
                // task is submitted, so a failed report is not retried by a later call.
                if (entity.getLocalIsAdInsertReported()) return;
                entity.setLocalIsAdInsertReported(true);
                repType = "99";
                repUrls = entity.getShowrep();
                break;
            case TYPE_AD_SHOW:
                if (entity.getLocalIsAdShowReported()) return;
                entity.setLocalIsAdShowReported(true);
                repType = "1";
                repUrls = entity.getShowrep();
                break;
            case TYPE_AD_CLICK:
                // 解析origin url
                resolveOriginUrl(touchPosition, entity);
                // Repeat clicks are suppressed only when isfilterclickrep is 1; otherwise each
                // click is reported even though the flag is already set.
                if (1 == entity.getIsfilterclickrep()) {
                    if (entity.getLocalIsAdClickReported())
                        return;
                }
                entity.setLocalIsAdClickReported(true);
                repType = "2";
                repUrls = entity.getClickrep();
                break;
            // Download and install events carry no flag, so every call produces a report.
            case TYPE_DOWNLOAD:
                repType = "3";
                repUrls = entity.getStartdownloadrep();
                break;
            case TYPE_DOWNLOAD_COMPLETE:
                repType = "4";
                repUrls = entity.getFinishdownloadrep();
                break;
            case TYPE_DOWNLOAD_INSTALL:
                repType = "5";
                repUrls = entity.getFinishinstallrep();
                break;
            case TYPE_DOWNLOAD_START_INSTALL:
                repType = "6";
                repUrls = entity.getStartinstallrep();
                break;
            case TYPE_DOWNLOAD_ACTIVE:
                repType = "7";
                repUrls = entity.getActiverep();
                break;
            default:
                return;
        }

        // appId and instanceId stay empty strings when the entity has no request info.
        AdRequestInfo requestInfo = entity.requestInfo;
        String appId = "";
        String instanceId = "";
        if (requestInfo != null) {
            appId = requestInfo.appId;
            instanceId = requestInfo.positionId;
        }
        // action type error
        if (TextUtils.isEmpty(repType))
            return;
        // touch coordinates are only reported for clicks
        if (!"2".equals(repType)) {
            // Clearing the parameter keeps touch coordinates out of every non-click report.
            touchPosition = null;
        }

        // For the request type "99" the client-report field is forced to "0"; every other type
        // sends the entity's isclientreport value.
        UnionParams unionParams = new UnionParams(entity.getAdv_id(),
                entity.getLocalNewsType(), entity.getLocalFromUrl(),
                entity.getUrl(), entity.getLocalAdIdx(),
                "99".equals(repType) ? "0" : entity.getIsclientreport() + "",
                repType, entity.getLocalPageNum() + "",
                "3.0.4", "0", entity.getIsdownload(),
                entity.getLocalIsFirst(),
                entity.isRandomRedPacketShow() ? "1" : "0",
                entity.getSlotidval(),
                entity.getReporturl(),
                repUrls, touchPosition,
                entity.getLocalGameType(), appId, instanceId,
                entity.getTemplate(),
                entity.getIsfclose());
        // The task runs on the executor, so report returns before the network call finishes.
        UnionReportTask task = new UnionReportTask(unionParams);
        ((RequestExecutor) ServiceLocator.get(AdEventBus.class).getExecutor()).submit(task);
    }

    /**
     * The first click stores the current URL as originUrl; later clicks expand macros from that
     * stored template rather than from an already filled URL. Example: url "a?x=__DOWN_X__", first
     * click with downX 120 gives url "a?x=120" while originUrl keeps the macro; a second click
     * with downX 45 gives "a?x=45".
     */
    private static void resolveOriginUrl(TouchPosition touchPosition, NewsEntity entity) {
        String originUrl = entity.getOriginUrl();
        if (TextUtils.isEmpty(originUrl)) {
            originUrl = entity.getUrl();
            entity.setOriginUrl(originUrl);
        }
        entity.setUrl(replaceMacros(originUrl, touchPosition));
    }

    /**
     * Null or empty URLs are returned unchanged.
     */
    private static String replaceMacros(String originUrl, TouchPosition touchPosition) {
        if (!TextUtils.isEmpty(originUrl)) {
            if (touchPosition != null) {
                // An up coordinate of 0 falls back to the down coordinate: downX 120 with upX 0
                // fills __UP_X__ with "120".
                originUrl = originUrl.replace("__REQ_WIDTH__", String.valueOf(touchPosition.getWidth()))
                        .replace("__REQ_HEIGHT__", String.valueOf(touchPosition.getHeight()))
                        .replace("__WIDTH__", String.valueOf(touchPosition.getWidth()))
                        .replace("__HEIGHT__", String.valueOf(touchPosition.getHeight()))
                        .replace("__DOWN_X__", String.valueOf(touchPosition.getDownX()))
                        .replace("__DOWN_Y__", String.valueOf(touchPosition.getDownY()))
                        .replace("__UP_X__", String.valueOf((touchPosition.getUpX() == 0 ? touchPosition.getDownX() : touchPosition.getUpX())))
                        .replace("__UP_Y__", String.valueOf((touchPosition.getUpY() == 0 ? touchPosition.getDownY() : touchPosition.getUpY())));
            } else {
                // Without a touch, size macros become "0" and all coordinate macros become "-999".
                originUrl = originUrl.replace("__REQ_WIDTH__", "0")
                        .replace("__REQ_HEIGHT__", "0")
                        .replace("__WIDTH__", "0")
                        .replace("__HEIGHT__", "0")
                        .replace("__DOWN_X__", "-999")
                        .replace("__DOWN_Y__", "-999")
                        .replace("__UP_X__", "-999")
                        .replace("__UP_Y__", "-999");
            }
            // The timestamp is in whole seconds: 1700000000500 ms becomes "1700000000".
            originUrl = originUrl.replace("__UTC_TS__", String.valueOf(System.currentTimeMillis() / 1000));
        }

        return originUrl;
    }

}
