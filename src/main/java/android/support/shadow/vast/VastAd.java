/*
 * Holds one reward-video ad for playback and reporting. The constructor takes the ad's fields and
 * tracking URLs from its NewsEntity once, so later reassignments on the entity do not reach these
 * copies, while the entity itself stays reachable through getNewsEntity. Callers then write the
 * touch points, the playback position, the ad type and the per-event report flags through setters.
 * Two values are derived rather than stored: the first-frame flag comes from the begin time and
 * the last-frame flag from the completion flag.
 */
package android.support.shadow.vast;

import com.pelraria.busniess.news.newsstream.bean.NewsEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A reward-video (VAST) ad: the ad's data taken from its NewsEntity, the tracking URLs keyed by
 * event code, the touch points of the last click, the playback position and the once-only flags
 * of the tracking events.
 */
public class VastAd {

    private NewsEntity newsEntity;
    private String url;
    private String deeplink;
    private String htmlsnippet;
    private String packagename;
    private String isdownload;
    private int isfilterclickrep;
    private String requestAdType;
    /**
     * Keyed by event code; starts empty and stays non-null even when the entity has no tracking.
     */
    private Map<String, List<String>> trackingMap = new HashMap<>();
    /**
     * Set only through setAdType and stays 0 until then.
     */
    private int type;

    /**
     * Press and release points of the last click, written by the caller; all four stay 0 until a
     * click is recorded.
     */
    private int downX;
    private int downY;
    private int upX;
    private int upY;

    /**
     * All three positions are in milliseconds.
     */
    private int videoTime;
    private int beginTime;
    private int currentPostion;

    /**
     * One flag per tracking event; each starts false and changes only through its setter, so
     * nothing in this class resets them between plays.
     */
    private boolean isStartReported;
    private boolean isFirstQuartileReported;
    private boolean isMidPointReported;
    private boolean isThirdQuartileReported;
    private boolean isCompleteReported;
    private boolean isImpressionReported;
    private boolean isClickReported;
    private boolean isErrorReported;
    private boolean isCreativeViewReported;

    /**
     * Package-private, so instances come from VastAdConverter, whose null check keeps a null
     * entity away; a null entity would throw on the first getter here.
     */
    VastAd(NewsEntity newsEntity) {
        this.newsEntity = newsEntity;
        this.url = newsEntity.getUrl();
        this.deeplink = newsEntity.getDeeplink();
        this.htmlsnippet = newsEntity.getHtmlsnippet();
        this.packagename = newsEntity.getPackagename();
        this.isdownload = newsEntity.getIsdownload();
        this.isfilterclickrep = newsEntity.getIsfilterclickrep();
        this.requestAdType = newsEntity.getRequestAdType();
        // Without this check putAll would throw for an entity that has no tracking map.
        if (newsEntity.getAdtracking() != null) {
            // The entries go into this object's own HashMap, so adding or removing keys on either
            // side does not affect the other, but each URL list is shared with the entity.
            trackingMap.putAll(newsEntity.getAdtracking());
        }
    }

    public NewsEntity getNewsEntity() {
        return newsEntity;
    }

    public String getUrl() {
        return url;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getHtmlsnippet() {
        return htmlsnippet;
    }

    public String getPackagename() {
        return packagename;
    }

    public String getIsdownload() {
        return isdownload;
    }

    public int getIsfilterclickrep() {
        return isfilterclickrep;
    }

    public String getRequestAdType() {
        return requestAdType;
    }

    /**
     * Never null; an ad without tracking URLs gives an empty map.
     */
    public Map<String, List<String>> getTrackingMap() {
        // The live map is returned, so a caller that edits it changes what later readers of this
        // ad see.
        return trackingMap;
    }

    public int getType() {
        return type;
    }

    public void setAdType(int type) {
        this.type = type;
    }

    public int getDownX() {
        return downX;
    }

    public void setDownX(int downX) {
        this.downX = downX;
    }

    public int getDownY() {
        return downY;
    }

    public void setDownY(int downY) {
        this.downY = downY;
    }

    public int getUpX() {
        return upX;
    }

    public void setUpX(int upX) {
        this.upX = upX;
    }

    public int getUpY() {
        return upY;
    }

    public void setUpY(int upY) {
        this.upY = upY;
    }

    /**
     * Length of the video in milliseconds.
     */
    public int getVideoTime() {
        return videoTime;
    }

    /**
     * Position in milliseconds where playback began.
     */
    public int getBeginTime() {
        return beginTime;
    }

    /**
     * Current playback position in milliseconds.
     */
    public int getCurrentPostion() {
        return currentPostion;
    }

    /**
     * Nothing checks the value against videoTime or for being negative.
     */
    public void setCurrentPostion(int currentPostion) {
        this.currentPostion = currentPostion;
    }

    /**
     * 1 when playback began at the first frame, otherwise 0.
     */
    public int getPlayFirstFrame() {
        // With beginTime 0 this gives 1; with beginTime 1500 it gives 0.
        return beginTime == 0 ? 1 : 0;
    }

    /**
     * 1 once the video has played to its last frame, otherwise 0.
     */
    public int getPlayLastFrame() {
        // Follows the completion flag rather than the position: after setIsCompleteReported(true)
        // it returns 1 even if currentPostion is short of videoTime.
        return isCompleteReported ? 1 : 0;
    }

    public boolean isStartReported() {
        return isStartReported;
    }

    public void setIsStartReported(boolean isStartReported) {
        this.isStartReported = isStartReported;
    }

    public boolean isFirstQuartileReported() {
        return isFirstQuartileReported;
    }

    public void setIsFirstQuartileReported(boolean isFirstQuartileReported) {
        this.isFirstQuartileReported = isFirstQuartileReported;
    }

    public boolean isMidPointReported() {
        return isMidPointReported;
    }

    public void setIsMidPointReported(boolean isMidPointReported) {
        this.isMidPointReported = isMidPointReported;
    }

    public boolean isThirdQuartileReported() {
        return isThirdQuartileReported;
    }

    public void setIsThirdQuartileReported(boolean isThirdQuartileReported) {
        this.isThirdQuartileReported = isThirdQuartileReported;
    }

    public boolean isCompleteReported() {
        return isCompleteReported;
    }

    public void setIsCompleteReported(boolean isCompleteReported) {
        this.isCompleteReported = isCompleteReported;
    }

    public boolean isImpressionReported() {
        return isImpressionReported;
    }

    public void setIsImpressionReported(boolean isImpressionReported) {
        this.isImpressionReported = isImpressionReported;
    }

    public boolean isClickReported() {
        return isClickReported;
    }

    public void setIsClickReported(boolean isClickReported) {
        this.isClickReported = isClickReported;
    }

    public boolean isErrorReported() {
        return isErrorReported;
    }

    public void setIsErrorReported(boolean isErrorReported) {
        this.isErrorReported = isErrorReported;
    }

    public boolean isCreativeViewReported() {
        return isCreativeViewReported;
    }

    public void setIsCreativeViewReported(boolean isCreativeViewReported) {
        this.isCreativeViewReported = isCreativeViewReported;
    }
}
