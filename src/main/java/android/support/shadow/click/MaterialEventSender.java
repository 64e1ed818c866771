/*
 * Builds report payloads from ad material and request data and submits each as a CommonReportTask
 * to the AdEventBus executor. sendMaterialEvent flattens a NewsEntity into the long argument list
 * of sendAdEvent, which sends only click and show events. sendStatEvent sends a DownloadReport
 * with no type filtering. Type codes here differ from ClickDispatcher's: 1 is a click and 2 a
 * show.
 */
package android.support.shadow.click;

import android.support.shadow.AdConfig;
import android.support.shadow.ServiceLocator;
import android.support.shadow.bean.MaterialBean;
import android.support.shadow.report.payload.ClickReport;
import android.support.shadow.report.payload.CommonReportTask;
import android.support.shadow.report.payload.DownloadReport;
import android.support.shadow.report.payload.ReportData;
import android.support.shadow.report.payload.ShowReport;
import android.support.shadow.interfaces.AdEventBus;
import android.support.shadow.model.AdRequestInfo;

import com.pelraria.busniess.news.newsstream.bean.NewsEntity;

public class MaterialEventSender {

    public static void sendMaterialEvent(int type, NewsEntity entity) {

        if (entity == null) {
            return;
        }
        // Either part may be null. Each of its fields then passes as null, except imageMode, which
        // becomes 0. clickCount, fromQueue and dialogStyle always come from the entity itself.
        MaterialBean bean = entity.materialBean;

        AdRequestInfo requestInfo = entity.requestInfo;
        sendAdEvent(type,
                requestInfo == null ? null : requestInfo.positionId,
                requestInfo == null ? null : requestInfo.pageTag,
                requestInfo == null ? null : requestInfo.config,
                bean == null ? null : bean.landingPageUrl,
                bean == null ? null : bean.title,
                entity.clickCount(),
                requestInfo == null ? null : requestInfo.pageKey,
                entity.isFromQueue(),
                bean == null ? null : bean.ad_id,
                bean == null ? 0 : bean.imageMode,
                bean == null ? null : bean.desc,
                bean == null ? null : bean.imageUrl,
                bean == null ? null : bean.iconUrl,
                bean == null ? null : bean.videoUrl,
                bean == null ? null : bean.endCardUrl,
                bean == null ? null : bean.appName,
                bean == null ? null : bean.packageName,
                bean == null ? null : bean.downloadUrl,
                entity.dialogStyle()
        );

    }

    /**
     * The report URL comes from AdConfig per type, so callers never supply one. Type 1 builds a
     * ClickReport that carries clickCount, and type 2 builds a ShowReport with the same fields but
     * no click count. Any other type returns before anything is queued.
     */
    public static void sendAdEvent(int type, String positionId, String pageTag, String config, String jumpUrl,
                                   String adTitle, int clickCount, String pageKey, boolean fromQueue, String adId,
                                   int mode, String desc, String imageUrl, String iconUrl,
                                   String videoUrl, String endCardImageUrl, String appName, String packageName, String appLinkUrl,
                                   int dialogStyle) {


        ReportData reportData;
        switch (type) {
            case 1:
                // url is declared in this case and assigned again in case 2, which Java allows
                // because both cases share the switch block's scope.
                String url = AdConfig.getClickUrl();
                reportData = new ClickReport(
                        url, positionId, pageTag, config,
                        jumpUrl, adTitle, clickCount, pageKey, fromQueue, adId, mode,
                        desc, imageUrl, iconUrl, videoUrl, endCardImageUrl, appName, packageName, appLinkUrl, dialogStyle);

                break;
            case 2:
                url = AdConfig.getShowUrlValue();
                reportData = new ShowReport(
                        url, positionId, pageTag, config,
                        jumpUrl, adTitle, pageKey, fromQueue, adId,
                        mode,
                        desc, imageUrl, iconUrl, videoUrl, endCardImageUrl, appName, packageName, appLinkUrl, dialogStyle);
                break;
            default:
                return;
        }

        CommonReportTask reportTask = new CommonReportTask(reportData);
        // Submission returns at once; the report is sent later on the AdEventBus executor.
        ServiceLocator.get(AdEventBus.class).getExecutor().submit(reportTask);
    }


    /**
     * Every call is queued. The event code and page fields are copied into the DownloadReport as
     * given, with the target taken from AdConfig.getReportUrl.
     */
    public static void sendStatEvent(int event,
                                     int fromPage,
                                     String requestId,
                                     String appId,
                                     String positionId,
                                     String url,
                                     String pageTag,
                                     String source,
                                     String pageKey) {

        String reportUrl = AdConfig.getReportUrl();
        ReportData reportData = new DownloadReport(
                reportUrl,
                event,
                fromPage,
                requestId,
                appId,
                positionId,
                url,
                pageTag,
                source,
                pageKey);

        CommonReportTask reportTask = new CommonReportTask(reportData);
        ServiceLocator.get(AdEventBus.class).getExecutor().submit(reportTask);
    }

}
