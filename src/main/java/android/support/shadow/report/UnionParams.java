/*
 * Immutable holder for the values of one union ad report, filled once by the constructor and read
 * by the union report task. Every String getter maps null or empty to the text "null". The
 * exceptions are getReportUrl, getReportUrls and getAdBean, which return their fields unchanged so
 * the task can test them for null or emptiness itself.
 */
package android.support.shadow.report;

import android.support.shadow.bean.TouchPosition;
import android.text.TextUtils;

public class UnionParams {
    private String adId;
    private String newsType;
    private String fromPos;
    private String toPos;
    private String idx;
    private String isClientReport;
    private String reqType;
    private String pgNum;

    private String apiVer;
    private String isRetreatAd;
    private String isDownload;
    private String isFirst;
    private String isHbIcon;
    private String slotIdVal;

    /**
     * Single endpoint for the statistics post. It is returned raw, so an empty value makes the
     * task skip the post.
     */
    private String reportUrl;
    /**
     * Click and report URLs that may contain size and touch macros. The task rewrites this array
     * in place, so after the task runs it holds the substituted URLs.
     */
    private String[] reportUrls;
    /**
     * Size and touch coordinates used to fill the macros in reportUrls.
     */
    private TouchPosition adBean;
    private String gameType;
    private String appId;
    private String tagId;
    private String template;
    private String isFClose;

    /**
     * Stores every argument by reference without checking it. The caller must keep the argument
     * order, because many adjacent parameters share the String type.
     */
    public UnionParams(String adId, String newsType, String fromPos, String toPos, String idx,
                       String isClientReport, String reqType, String pgNum, String apiVer, String isRetreatAd,
                       String isDownload, String isFirst, String isHbIcon, String slotIdVal, String reportUrl,
                       String[] reportUrls, TouchPosition adBean, String gameType, String appId, String tagId, String template
            ,String isFClose){
        this.adId = adId;
        this.newsType = newsType;
        this.fromPos = fromPos;
        this.toPos = toPos;
        this.idx = idx;
        this.isClientReport = isClientReport;
        this.reqType = reqType;
        this.pgNum = pgNum;

        this.apiVer = apiVer;
        this.isRetreatAd = isRetreatAd;
        this.isDownload = isDownload;
        this.isFirst = isFirst;
        this.isHbIcon = isHbIcon;
        this.slotIdVal = slotIdVal;

        this.reportUrl = reportUrl;
        this.reportUrls = reportUrls;
        this.adBean = adBean;
        this.gameType = gameType;
        this.appId = appId;
        this.tagId = tagId;
        this.template = template;
        this.isFClose = isFClose;
    }

    public String getAdId() {
        return isEmptyOrNull(adId);
    }

    public String getNewsType() {
        return isEmptyOrNull(newsType);
    }

    public String getFromPos() {
        return isEmptyOrNull(fromPos);
    }

    public String getToPos() {
        return isEmptyOrNull(toPos);
    }

    public String getIdx() {
        return isEmptyOrNull(idx);
    }

    public String getIsClientReport() {
        return isEmptyOrNull(isClientReport);
    }

    public String getReqType() {
        return isEmptyOrNull(reqType);
    }

    public String getPgNum() {
        return isEmptyOrNull(pgNum);
    }

    public String getApiVer() {
        return isEmptyOrNull(apiVer);
    }

    public String getIsRetreatAd() {
        return isEmptyOrNull(isRetreatAd);
    }

    public String getIsDownload() {
        return isEmptyOrNull(isDownload);
    }

    public String getIsFirst() {
        return isEmptyOrNull(isFirst);
    }

    public String getIsHbIcon() {
        return isEmptyOrNull(isHbIcon);
    }

    public String getSlotIdVal() {
        return isEmptyOrNull(slotIdVal);
    }

    /**
     * Returned without the "null" substitution, so that TextUtils.isEmpty in the task sees a real
     * empty value.
     */
    public String getReportUrl() {
        return reportUrl;
    }

    /**
     * Returns the stored array itself, not a copy. Writes made through this reference change this
     * object.
     */
    public String[] getReportUrls() {
        return reportUrls;
    }

    public TouchPosition getAdBean() {
        return adBean;
    }

    public String getGameType() {
        return isEmptyOrNull(gameType);
    }

    public String getAppId() {
        return isEmptyOrNull(appId);
    }

    public String getTagId() {
        return isEmptyOrNull(tagId);
    }

    public String getTemplate() {
        return isEmptyOrNull(template);
    }

    public String getIsFClose() {
        return isEmptyOrNull(isFClose);
    }

    /**
     * Maps null and "" to the text "null". For example, a missing tagId is reported as "null",
     * while a space-only value is kept unchanged.
     */
    private static String isEmptyOrNull(String str){
        return TextUtils.isEmpty(str) ? "null" : str;
    }
}
