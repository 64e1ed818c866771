/*
 * Holds a serializable snapshot of a download ad's tracking data, so it can be stored as JSON and
 * rebuilt later. fromNewsEntity copies report URL lists, placement fields and request ids out of a
 * NewsEntity, but takes the download URL, package name and click id from the DownloadInfo. toJson
 * and fromJson convert the bean through Gson. toNewsEntity maps a bean back onto a fresh
 * NewsEntity flagged as an ad.
 */
package android.support.shadow.download.bean;

import android.support.shadow.model.AdRequestInfo;

import com.google.gson.Gson;
import com.pelraria.busniess.news.newsstream.bean.NewsEntity;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 广告下载数据
 * 
 */
public class DownloadAdBean {

    public String downloadUrl; // 下载地址

    public String[] showReport; // 广告展现监测地址
    public String[] clickReport; // 广告点击监测地址
    public String[] startDownloadReport;//广告开始下载
    public String[] finishDownloadReport;//广告下载完成
    public String[] startInstallReport;//广告开始安装
    public String[] finishInstallReport;//广告安装完成
    public String[] activeReport;//广告被激活
    /**
     * Tracking URL lists grouped by key; both mapping methods pass this map reference through
     * without copying it.
     */
    public HashMap<String, List<String>> adTracking;//广告服务跟踪
    public String reportUrl; // 监测地址
    public String clickId; // 点击id
    public String packageName; // 应用包名

    public String advId;//广告id

    public String localPageNum;
    public String localPageType;
    public String localNewsType;
    public String localFromUrl;
    public String localAdIdx;
    public int localAdPosition;
    /**
     * Private fields are still written and read by Gson, which reflects over non-static,
     * non-transient fields regardless of access, so they survive a toJson/fromJson round trip.
     */
    private int localAdType;
    /**
     * Set only by fromNewsEntity, to the creation time in milliseconds; toNewsEntity does not
     * carry it over.
     */
    public long timestamp; // 记录时间戳

    private String template;
    private String isFclose;
    public String source;

    private String[] downloadRep;//广告APP下载监测地址
    public int clientReport;

    public String download; //是否是下载广告

    public String slotIdVal;

    public boolean randomRedPacketShow;

    private String requestAppId;
    private String requestPositionId;

    /**
     * Returns null on any failure, including a null json (toString throws inside the try) or text
     * that Gson cannot map onto this class.
     */
    public static DownloadAdBean fromJson(JSONObject json) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(json.toString(), DownloadAdBean.class);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns null if serialization or JSON parsing throws; a null bean makes Gson emit the text
     * null, which JSONObject rejects, so that also yields null.
     */
    public static JSONObject toJson(DownloadAdBean bean) {
        try {
            Gson gson = new Gson();
            return new JSONObject(gson.toJson(bean));
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Builds a new NewsEntity field by field; bean must be non-null.
     */
    public static NewsEntity toNewsEntity(DownloadAdBean bean) {
        NewsEntity newsEntity = new NewsEntity();

        newsEntity.setDownloadurl(bean.downloadUrl);

        newsEntity.setReporturl(bean.reportUrl);
        newsEntity.setShowrep(bean.showReport);
        newsEntity.setClickrep(bean.clickReport);
        newsEntity.setStartdownloadrep(bean.startDownloadReport);
        newsEntity.setFinishdownloadrep(bean.finishDownloadReport);
        newsEntity.setStartinstallrep(bean.startInstallReport);
        newsEntity.setFinishinstallrep(bean.finishInstallReport);
        newsEntity.setActiverep(bean.activeReport);

        newsEntity.setAdv_id(bean.advId);

        newsEntity.setLocalNewsType(bean.localNewsType);
        newsEntity.setLocalPageType(bean.localPageType);
        newsEntity.setLocalFromUrl(bean.localFromUrl);
        // Concatenating with "" turns a null localAdIdx into the text "null" rather than null; the
        // localPageNum line below behaves the same way.
        newsEntity.setLocalAdIdx(bean.localAdIdx + "");
        newsEntity.setIsclientreport(bean.clientReport);
        newsEntity.setLocalPageNum(bean.localPageNum + "");
        newsEntity.setLocalAdPosition(bean.localAdPosition);

        newsEntity.setIsdownload(bean.download);
        newsEntity.setSource(bean.source);
        newsEntity.setIsRandomRedPacketShow(bean.randomRedPacketShow);

        newsEntity.setSlotidval(bean.slotIdVal);

        newsEntity.setPackagename(bean.packageName);

        newsEntity.setClickid(bean.clickId);

        newsEntity.setLocalAdType(bean.localAdType);

        // The rebuilt entity is always marked as an ad.
        newsEntity.setIsadv("1");

        newsEntity.setDownloadrep(bean.downloadRep);

        newsEntity.setAdTracking(bean.adTracking);
        newsEntity.setTemplate(bean.template);
        newsEntity.setIsfclose(bean.isFclose);

        // A fresh AdRequestInfo is always attached, even when both request ids are null, so the
        // entity's requestInfo is never null after this.
        AdRequestInfo requestInfo = new AdRequestInfo();
        requestInfo.appId = bean.requestAppId;
        requestInfo.positionId = bean.requestPositionId;
        newsEntity.requestInfo = requestInfo;

        return newsEntity;
    }

    /**
     * DownloadStateReporter calls this once a download succeeds, to store the track; entity and
     * info must both be non-null.
     */
    public static DownloadAdBean fromNewsEntity(NewsEntity entity, DownloadInfo info) {
        DownloadAdBean bean = new DownloadAdBean();
        bean.timestamp = System.currentTimeMillis();

        // The stored URL is the original rawurl, not the resolved dstlink.
        bean.downloadUrl = info.rawurl;

        bean.reportUrl = entity.getReporturl();
        bean.showReport = entity.getShowrep();
        bean.clickReport = entity.getClickrep();
        bean.startDownloadReport = entity.getStartdownloadrep();
        bean.finishDownloadReport = entity.getFinishdownloadrep();
        bean.startInstallReport = entity.getStartinstallrep();
        bean.finishInstallReport = entity.getFinishinstallrep();
        bean.activeReport = entity.getActiverep();

        bean.advId = entity.getAdv_id();

        bean.localNewsType = entity.getLocalNewsType();
        bean.localPageType = entity.getLocalPageType();
        bean.localFromUrl = entity.getLocalFromUrl();
        bean.localAdIdx = entity.getLocalAdIdx();
        bean.clientReport = entity.getIsclientreport();
        bean.localPageNum = entity.getLocalPageNum();
        bean.localAdPosition = entity.getLocalAdPosition();

        bean.download = entity.getIsdownload();
        bean.source = entity.getSource();
        bean.randomRedPacketShow = entity.isRandomRedPacketShow();

        bean.slotIdVal = entity.getSlotidval();

        // Package name and click id come from the download, because DownloadTask fills them only
        // after parsing the APK or reading the redirect response.
        bean.packageName = info.pkgname;

        bean.clickId = info.clickid;

        bean.localAdType = entity.getLocalAdType();

        bean.downloadRep = entity.getDownloadrep();

        bean.adTracking = entity.getAdtracking();
        bean.template = entity.getTemplate();
        bean.isFclose = entity.getIsfclose();

        // The request ids stay null when the entity has no requestInfo.
        if (entity.requestInfo != null) {
            bean.requestAppId = entity.requestInfo.appId;
            bean.requestPositionId = entity.requestInfo.positionId;
        }

        return bean;
    }
}
