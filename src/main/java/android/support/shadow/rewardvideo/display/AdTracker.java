/*
 * Tracks one ad request: it carries the request info, the caller's callback and the cached result,
 * and sends report tasks and material events built from them. reportView stamps a page key and
 * start time onto adInfo, and reportFinish or reportError reuse both to send a finish report with
 * the elapsed time and a status flag of 1 or 0. reportFinish also extracts the material that
 * reportEnd and reportClick later send. The calls therefore have an expected order: reportView
 * first, then reportFinish, then any end or click events, since reportEvent reads adResult and its
 * material.
 */
package android.support.shadow.rewardvideo.display;

import android.support.shadow.ServiceLocator;
import android.support.shadow.AdConfig;
import android.support.shadow.bean.MaterialBean;
import android.support.shadow.interfaces.AdEventBus;
import android.support.shadow.model.AdRequestInfo;
import android.support.shadow.click.MaterialEventSender;
import android.support.shadow.report.payload.CommonReportTask;
import android.support.shadow.report.payload.FinishRequestReport;
import android.support.shadow.report.payload.LaunchRequestReport;
import android.support.shadow.rewardvideo.cache.CacheEntry;
import android.support.shadow.rewardvideo.listener.DataCallback;
import android.support.shadow.utils.AdUtils;
import android.text.TextUtils;

import com.android.ots.flavor.csj.AdHelper;
import com.android.ots.flavor.gdt.GdtRewardVideoUtils;

public class AdTracker<T> {

    /**
     * Set by the loader before reportFinish, which fills in its material for later reportEvent
     * calls.
     */
    public CacheEntry<T> adResult;
    public DataCallback callback;
    public AdRequestInfo adInfo;
    /**
     * Counts reportClick calls on this tracker and is sent with every event, end events included.
     */
    private int clickCount;

    /**
     * Forwards the visibility flag to the callback's onComplete, and does nothing when there is no
     * callback.
     */
    public void notifyVisibility(boolean visible) {
        if (callback != null) {
            callback.onComplete(visible);
        }
    }

    public void reportView() {

        String config = adInfo.config;
        // Without config, no launch report is sent, and no page key or timestamp is stamped onto
        // adInfo.
        if (TextUtils.isEmpty(config)) return;

        String requestUrl = AdConfig.getNewRequestUrl();
        String positionId = adInfo.positionId;
        String network = adInfo.source.title;
        int adCount = adInfo.adCount;

        long timestamp = System.currentTimeMillis();
        // Joins the millisecond time with a random value zero-padded to six digits, so time 1234
        // and random 42 give "1234000042".
        String pageKey = String.format("%d%06d", timestamp, AdUtils.randomInt(1000000));

        // Stored on adInfo so that the finish or error report reuses the same key and measures
        // elapsed time from this moment.
        adInfo.pageKey = pageKey;
        adInfo.timestamp = timestamp;

        int pageTag = adInfo.pageIndex;
        LaunchRequestReport report = new LaunchRequestReport(
                requestUrl, positionId, network, adCount, config, pageKey, pageTag);
        CommonReportTask task = new CommonReportTask(report);
        // The report is wrapped in a task and handed to the AdEventBus executor from
        // ServiceLocator, not sent inline.
        ServiceLocator.get(AdEventBus.class).getExecutor().submit(task);
    }

    public void reportFinish() {
        CacheEntry<T> entry = adResult;
        // Without a result, neither the callback nor any report runs.
        if (entry == null) return;
        if (callback != null) {
            // The callback receives the entry before its material is extracted on the next line.
            callback.onData(entry);
        }
        // Extraction comes before the config check, so material is set even when no finish report
        // is sent.
        adResult.material = extractMaterial(adResult);

        String config = adInfo.config;
        if (TextUtils.isEmpty(config)) return;

        String requestUrl = AdConfig.getReturnUrl();
        String positionId = adInfo.positionId;
        String network = adInfo.source.title;
        int adCount = adInfo.adCount;

        long timestamp = System.currentTimeMillis();
        String pageKey = adInfo.pageKey;
        // A success report carries -1 and the string "null" as its error fields, with status flag
        // 1.
        int errorCode = -1;
        String errorMessage = "null";
        // Elapsed time runs from the moment reportView stamped: stamped at 5000 and finishing at
        // 7300 gives 2300 ms.
        long elapsed = timestamp - adInfo.timestamp;

        FinishRequestReport report = new FinishRequestReport(
                requestUrl, positionId, network, adCount, config, 1, elapsed,
                pageKey, adInfo.timestamp, errorCode, errorMessage);
        CommonReportTask task = new CommonReportTask(report);
        ServiceLocator.get(AdEventBus.class).getExecutor().submit(task);
    }

    /**
     * The callback gets only the message, while the code goes into the report, which has status
     * flag 0 and no result.
     */
    public void reportError(int errorCode, String errorMessage) {
        if (callback != null) {
            callback.onError(errorMessage);
        }

        String config = adInfo.config;
        if (TextUtils.isEmpty(config)) return;

        String requestUrl = AdConfig.getReturnUrl();
        String positionId = adInfo.positionId;
        String network = adInfo.source.title;
        int adCount = adInfo.adCount;

        long timestamp = System.currentTimeMillis();
        String pageKey = adInfo.pageKey;
        long elapsed = timestamp - adInfo.timestamp;

        FinishRequestReport report = new FinishRequestReport(
                requestUrl, positionId, network, adCount, config, 0, elapsed,
                pageKey, adInfo.timestamp, errorCode, errorMessage);
        CommonReportTask task = new CommonReportTask(report);
        ServiceLocator.get(AdEventBus.class).getExecutor().submit(task);
    }

    public void reportEnd() {
        // Sends action 2 with the current click count.
        reportEvent(2);
    }

    public void reportClick() {
        // Incremented before sending, so the first click reports a count of 1.
        clickCount++;
        reportEvent(1);
    }

    /**
     * The GdtRewardVideoUtils converter is tried first when it recognises the payload, then
     * AdHelper; null is returned when neither yields a bean.
     */
    private MaterialBean extractMaterial(CacheEntry<T> entry) {
        T ad = entry.payload;
        if (GdtRewardVideoUtils.isRewardVideoAd(ad)) {
            return GdtRewardVideoUtils.toMaterialBean(ad);
        }
        MaterialBean bean = AdHelper.getMaterialBean(ad);
        if (bean != null) {
            return bean;
        }
        return null;
    }

    /**
     * Flattens the material into event arguments; with no material, each string falls back to null
     * and imageType to 0. templateType is always -1, and isPreloadAd comes from the entry's ready
     * flag.
     */
    private void reportEvent(int action) {
        MaterialBean materialBean = adResult.material;

        String positionId = adInfo.positionId;
        String pageTag = adInfo.pageTag;
        String config = adInfo.config;
        String landingPageUrl = materialBean == null ? null : materialBean.landingPageUrl;
        String title = materialBean == null ? null : materialBean.title;
        int clickCount = this.clickCount;
        String pageKey = adInfo.pageKey;
        boolean isPreloadAd = adResult.ready;
        String ad_id = materialBean == null ? null : materialBean.ad_id;
        int imageType = materialBean == null ? 0 : materialBean.imageMode;
        String design = materialBean == null ? null : materialBean.desc;
        String content = materialBean == null ? null : materialBean.imageUrl;
        String poster = materialBean == null ? null : materialBean.iconUrl;
        String video = materialBean == null ? null : materialBean.videoUrl;
        String video_backup = materialBean == null ? null : materialBean.endCardUrl;
        String apk = materialBean == null ? null : materialBean.appName;
        String apkName = materialBean == null ? null : materialBean.packageName;
        String downloadUrl = materialBean == null ? null : materialBean.downloadUrl;
        int templateType = -1;

        MaterialEventSender.sendAdEvent(action,
                positionId, pageTag, config, landingPageUrl, title, clickCount,
                pageKey, isPreloadAd, ad_id, imageType, design, content, poster,
                video, video_backup, apk, apkName,
                downloadUrl, templateType);
    }
}
