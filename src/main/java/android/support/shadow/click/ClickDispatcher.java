/*
 * Routes a ClickRequest by its type code to one handler per event kind. Most handlers end in
 * reportEvent, which sends self ads to AdReporter and all others to AdEventReporter. Third-party
 * ads are diverted to GdtAdEventUtils for exposure and click-through, and skipped entirely for
 * type 0. Only a click with jump way -1 goes further: it must pass ClickLimiter, then it reports
 * and opens the landing page or starts a download through the entity's DownloadHelper.
 */
package android.support.shadow.click;

import android.content.Context;
import android.support.shadow.AdConfig;
import android.support.shadow.bean.TouchPosition;
import android.support.shadow.download.DownloadHelper;
import android.support.shadow.download.bean.ClickInfo;
import android.support.shadow.manager.ClickLimiter;
import android.support.shadow.utils.AdUtils;
import android.view.View;

import com.android.ots.flavor.gdt.GdtAdEventUtils;
import com.pelraria.busniess.news.newsstream.bean.NewsEntity;

public class ClickDispatcher {
    /**
     * Handlers cast the entity to NewsEntity, so any other object type reaching here throws
     * ClassCastException; type codes outside 0 to 7 are ignored.
     */
    public static void dispatch(ClickRequest request) {

        if (request.getEntity() == null) {
            return;
        }
        switch (request.getType()) {
            case 0:
                handleInsert(request);
                break;
            case 1:
                handleShow(request);
                break;
            case 2:
                handleClick(request);
                break;
            case 3:
                handleDownloadReport(request);
                break;
            case 4:
                handleDownloadComplete(request);
                break;
            case 5:
                handleInstallStart(request);
                break;
            case 6:
                handleInstalled(request);
                break;
            case 7:
                handleAppActive(request);
                break;
        }
    }

    private static void handleInsert(ClickRequest request) {

        int position = request.getPosition();
        if (!AdUtils.isThirdPartyAd((NewsEntity) request.getEntity())) {
            reportEvent(request);
        }
    }

    private static void handleShow(ClickRequest request) {

        int position = request.getPosition();
        NewsEntity data = (NewsEntity) request.getEntity();
        // Third-party ads go to GdtAdEventUtils and return, so reportEvent never sees them.
        if (AdUtils.isThirdPartyAd(data)) {
            reportGdtExposure(data, request.getView());
            return;
        }
        reportEvent(request);
    }

    private static void handleClick(ClickRequest request) {
        // The click count rises for every non-third-party click, including jump ways that end
        // without any report.
        NewsEntity data = (NewsEntity) request.getEntity();
        if (!AdUtils.isThirdPartyAd(data)) {
            data.increaseClickCount();
        }

        // For this type the position slot carries a jump way. -1 takes the click-through path, 4
        // only reports, and any other value does nothing beyond the count above.
        int jumpWay = request.getPosition();
        if (jumpWay == -1) {
            handleClickThrough(request);
            return;
        }
        if (jumpWay == 4) {
            reportEvent(request);
            return;
        }
    }

    private static void handleDownloadReport(ClickRequest request) {

        reportEvent(request);
    }

    private static void handleDownloadComplete(ClickRequest request) {

        reportEvent(request);
    }

    private static void handleInstallStart(ClickRequest request) {

        reportEvent(request);
    }

    private static void handleInstalled(ClickRequest request) {

        reportEvent(request);
    }

    private static void handleAppActive(ClickRequest request) {

        reportEvent(request);
    }

    private static void handleClickThrough(ClickRequest request) {

        NewsEntity data = (NewsEntity) request.getEntity();
        if (AdUtils.isThirdPartyAd(data)) {
            reportGdtClick(data, request.getView());
            return;
        }
        // When the limiter refuses, the click is neither reported nor opened.
        if (!ClickLimiter.getInstance().tryConsumeClick(data)) {

            return;
        }
        // The report goes out before openLanding, so the early returns in openLanding do not
        // affect it.
        reportEvent(request);
        openLanding(request);
    }

    /**
     * Self ads go to AdReporter and all other ads to AdEventReporter, with the request type passed
     * on as the event type.
     */
    private static void reportEvent(ClickRequest request) {

        if (request.getEntity() == null) {
            return;
        }
        NewsEntity entity = (NewsEntity) request.getEntity();


        if (AdUtils.isSelfAd(entity)) {
            AdReporter.reportAdEvent(request.getType(), entity, request.getTouchInfo());
            return;
        }

        AdEventReporter.report(request.getType(), entity, request.getTouchInfo());


    }

    private static void openLanding(ClickRequest request) {


        NewsEntity entity = (NewsEntity) request.getEntity();
        // A view's context is preferred; without a view the global AdConfig context is used.
        Context context = null;
        if (request.getView() != null) {
            context = request.getView().getContext();
        } else {
            context = AdConfig.getContext();
        }
        // The helper checks run in order and each stops on success: an ongoing download suppresses
        // the click, an installed app is opened, and a local package is handled. With no helper
        // all three are skipped.
        DownloadHelper helper = entity == null ? null : entity.adsObject;

        if (helper != null && helper.isDownloading(context)) {

            return;
        }

        if (helper != null && helper.openIfInstalled(context)) {

            return;
        }

        if (helper != null && helper.handleLocalApk(context)) {

            return;
        }

        // Queued clicks, and ads that AdUtils.canDownloadAd rejects, start a download for download
        // ads instead of opening a page. For example, a queued download ad touched at 40,80 on a
        // 300 by 200 view gets a ClickInfo of width 300, height 200, x 40, y 80.
        if (request.isFromQueue() || !AdUtils.canDownloadAd(entity)) {
            if (AdUtils.isDownloadAd(entity)) {
                ClickInfo clickInfo = null;
                TouchPosition touchInfo = request.getTouchInfo();
                if (touchInfo != null) {
                    clickInfo = new ClickInfo();
                    clickInfo.width = touchInfo.getWidth();
                    clickInfo.height = touchInfo.getHeight();
                    clickInfo.x = touchInfo.getDownX();
                    clickInfo.y = touchInfo.getDownY();
                }
                reportAdsObjectClick(request.getView(), entity, clickInfo);
                return;
            }
            AdConfig.openLandingPage(context, entity.getUrl(), entity);
            return;
        }

        // A direct, non-queued click on an ad that canDownloadAd accepts lands here too, so it
        // opens the landing page rather than starting a download.
        AdConfig.openLandingPage(context, entity.getUrl(), entity);
    }

    /**
     * Does nothing without an adsObject; the download starts with the AdConfig context, not the
     * target view's.
     */
    public static void reportAdsObjectClick(View clickTarget, NewsEntity entity, ClickInfo clickInfo) {
        if (entity == null || entity.adsObject == null) {
            return;
        }
        entity.adsObject.startDownload(AdConfig.getContext(), clickInfo, entity);
    }

    /**
     * Both third-party calls pass the entity's local third-party object along with the view and
     * the entity itself.
     */
    public static void reportGdtExposure(NewsEntity entity, View clickTarget) {
        GdtAdEventUtils.reportExposure(entity.getLocalThirdPartyAdEntity(), clickTarget, entity);
    }

    public static void reportGdtClick(NewsEntity entity, View clickTarget) {

        GdtAdEventUtils.reportClick(entity.getLocalThirdPartyAdEntity(), clickTarget, entity);
    }


}
