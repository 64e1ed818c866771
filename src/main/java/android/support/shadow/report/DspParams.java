/*
 * Immutable holder for the values of one DSP ad report. It is filled once through the all-argument
 * constructor and read by the report task while that task builds its request map. Each String
 * getter passes its field through isEmptyOrNull, so callers get the literal text "null" instead of
 * null or an empty string. The array, list, touch position and adType getters return the stored
 * references and value unchanged.
 */
package android.support.shadow.report;

import android.support.shadow.bean.TouchPosition;
import android.text.TextUtils;

import java.util.List;

public class DspParams {
    private String frUrl;
    private String ggUrl;
    private String ggId;
    private String accurateUrl;
    private String pgType;
    private String adPgNum;
    private String adIdx;
    private String dspVer;
    private String apiVer;
    private String isRetreatAd;
    private String status;
    private String isDownload;
    private String isFirst;
    private String slotIdVal;
    /**
     * Endpoints that the report is posted to, one request per entry. The array is returned as-is,
     * and a null or empty array makes the task send nothing at all.
     */
    private String[] dspUrls;
    private String gameType;
    private String appId;
    private String tagId;
    private String template;
    private String isFClose;

    /**
     * URLs fetched with GET after the DSP posts have finished. May be null, in which case that
     * step is skipped.
     */
    private List<String> callbackUrls;
    /**
     * Touch and size data. Which of its values are reported depends on adType.
     */
    private TouchPosition adBean;
    /**
     * Selects which touch-position values are reported. 2 adds size and down coordinates, 1 adds
     * size only, and any other value adds none.
     */
    private int adType;

    /**
     * Stores every argument by reference without checking it. adType comes first here although its
     * field is declared last.
     */
    public DspParams(int adType, String frUrl, String ggUrl, String ggId, String accurateUrl, String pgType, String adPgNum,
                     String adIdx, String dspVer, String apiVer, String isRetreatAd, String status, String isDownload,
                     String isFirst, String slotIdVal, String[] dspUrls, String gameType, String appId, String tagId,
                     String template, String isFClose,List<String> callbackUrls, TouchPosition adBean){
        this.frUrl = frUrl;
        this.ggUrl = ggUrl;
        this.ggId = ggId;
        this.accurateUrl = accurateUrl;
        this.pgType = pgType;
        this.adPgNum = adPgNum;
        this.adIdx = adIdx;
        this.dspVer = dspVer;
        this.apiVer = apiVer;
        this.isRetreatAd = isRetreatAd;
        this.status = status;
        this.isDownload = isDownload;
        this.isFirst = isFirst;
        this.slotIdVal = slotIdVal;
        this.dspUrls = dspUrls;
        this.gameType = gameType;
        this.appId = appId;
        this.tagId = tagId;
        this.template = template;
        this.isFClose = isFClose;
        this.callbackUrls = callbackUrls;
        this.adBean = adBean;
        this.adType = adType;
    }

    public String getFrUrl() {
        return isEmptyOrNull(frUrl);
    }

    public String getGgUrl() {
        return isEmptyOrNull(ggUrl);
    }

    public String getGgId() {
        return isEmptyOrNull(ggId);
    }

    public String getAccurateUrl() {
        return isEmptyOrNull(accurateUrl);
    }

    public String getPgType() {
        return isEmptyOrNull(pgType);
    }

    public String getAdPgNum() {
        return isEmptyOrNull(adPgNum);
    }

    public String getAdIdx() {
        return isEmptyOrNull(adIdx);
    }

    public String getDspVer() {
        return isEmptyOrNull(dspVer);
    }

    public String getApiVer() {
        return isEmptyOrNull(apiVer);
    }

    public String getIsRetreatAd() {
        return isEmptyOrNull(isRetreatAd);
    }

    public String getStatus() {
        return isEmptyOrNull(status);
    }

    public String getIsDownload() {
        return isEmptyOrNull(isDownload);
    }

    public String getIsFirst() {
        return isEmptyOrNull(isFirst);
    }

    public String getSlotIdVal() {
        return isEmptyOrNull(slotIdVal);
    }

    /**
     * Unlike the String getters, this returns the array itself with no "null" substitution, so it
     * may be null.
     */
    public String[] getDspUrls() {
        return dspUrls;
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

    public List<String> getCallbackUrls() {
        return callbackUrls;
    }

    public TouchPosition getAdBean() {
        return adBean;
    }

    public int getAdType(){
        return adType;
    }

    /**
     * Maps both null and "" to the text "null". For example, a null ggId is reported as "null". A
     * single space is kept as-is, because TextUtils.isEmpty only tests for null or zero length.
     */
    private static String isEmptyOrNull(String str){
        return TextUtils.isEmpty(str) ? "null" : str;
    }
}
