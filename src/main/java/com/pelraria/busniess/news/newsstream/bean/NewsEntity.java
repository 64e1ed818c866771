/*
 * Carries one feed entry, news or ad, for the list and the ad reporting code. Beside the display
 * fields it keeps tracking url arrays for each ad stage, from show and in-view through click,
 * download, install and activation, and third-party urls grouped by event key in adtracking. A few
 * methods derive values: getFormatTemplate parses the template number, beforeCacheTime and
 * beforeRealEndTime compare the clock with two millisecond deadlines, and increaseClickCount moves
 * the click counter and its time together. Fields without a setter get a value only from filling
 * by field name, and the transient ones are left out of Java serialization.
 */
package com.pelraria.busniess.news.newsstream.bean;

import android.support.shadow.bean.AdItem;
import android.support.shadow.bean.MaterialBean;
import android.support.shadow.download.DownloadHelper;
import android.support.shadow.download.DownloadKey;
import android.support.shadow.model.AdRequestInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 信息流/广告条目。服务端返回的字段由 Gson 按字段名填充（InformationEntity、GLCacheAdResponce 的
 * data），SDK 广告由各 *AdNews 子类转换而来；local 开头的字段只在本地记录，不来自服务端。
 */
public class NewsEntity extends AdItem implements Serializable {

    /**
     * 下载广告的下载器，由 AdDataProcessor 在解析后设置
     */
    public transient DownloadHelper adsObject;

    /**
     * SDK 广告的素材，用于上报
     */
    public transient MaterialBean materialBean;

    /**
     * 请求该广告时的广告位配置
     */
    public transient AdRequestInfo requestInfo;

    /**
     * 下载缓存的键，持有它让 DownloadHelper 的弱引用缓存项保持有效
     */
    private transient DownloadKey downloadKey;

    private String title;
    private String summary;
    private String desc;
    private String source;
    private String url;
    private String iconurl;
    private String adIcon;
    private List<Image> lbimg; // 大图
    private List<Image> miniimg; // 小图
    private ADLogoImg logoimg;
    private String titledisplay;
    private String isadv; // "1" 为广告
    private String isshowadvlabel; // "1" 显示广告标签
    private String isdsp; // "1" 为自有DSP广告
    private String isdownload; // "1"/"2" 为下载类广告
    private String isfclose; // "1" 显示假关闭按钮
    private int isfullscreen; // 1 为全屏开屏
    private String isdirectvoice; // "1" 为语音（H5）开屏广告
    private String adsource;
    private int adtype;
    private int datatype;
    private boolean isThirdAd;
    private String appId;
    private String slotidval;
    private String adv_id;
    /**
     * Like isdsp, isfullscreen, cornermark, video_link, deeplink, htmlsnippet, comments, rating,
     * accurateurl, isfilterclickrep, inviewrep and the web_callback fields, this has a getter and
     * no setter, so it keeps its default unless filled by field name.
     */
    private String requestid;
    private String template; // 模板编号
    private String cornermark; // 角标图片地址
    private String video_link;
    private String deeplink; // 唤起应用的地址
    private String htmlsnippet; // H5 素材
    private String comments; // 评论数
    private String rating; // 评分
    private String packagename;
    private String downloadurl;
    private String clickid;
    private String accurateurl;
    private String reporturl; // 联盟广告上报地址
    private int isclientreport; // 1 由客户端上报
    private int isfilterclickrep; // 1 点击只上报一次
    private String[] showrep; // 广告展现监测地址
    private String[] inviewrep; // 广告可见监测地址
    private String[] clickrep; // 广告点击监测地址
    private String[] downloadrep; // 广告APP下载监测地址
    private String[] startdownloadrep; // 广告开始下载
    private String[] finishdownloadrep; // 广告下载完成
    private String[] startinstallrep; // 广告开始安装
    private String[] finishinstallrep; // 广告安装完成
    private String[] activerep; // 广告被激活
    private HashMap<String, List<String>> adtracking; // 第三方监测地址，按事件（"1" 展现，"2" 点击）分组
    private long cachetime; // 缓存截止时间（毫秒）
    private long realendtime; // 真实结束时间（毫秒）
    /**
     * The underscore names follow the field-name filling, while their getters use camel case
     * (getWebCallbackUrl, getWebCallbackParams).
     */
    private String web_callback_url;
    private String web_callback_params;
    private boolean isRandomRedPacketShow;

    private String originUrl; // 替换宏之前的点击地址
    private String requestAdType; // 请求渠道
    /**
     * Starts at 0 and, in this class, changes only through increaseClickCount; clickCount() reads
     * it.
     */
    private int clickCount;
    private long clickTime; // 最近一次点击的时间
    /**
     * No setter exists here, so it reads 0 unless filled by field name; dialogStyle() only returns
     * it.
     */
    private int dialogStyle;

    /**
     * Typed Object and left out of Java serialization, so after a serialization round trip it is
     * null, and the caller must cast it back to whatever SDK type it stored.
     */
    private transient Object localThirdPartyAdEntity; // SDK 广告对象
    private int localAdType; // 1 自有，2 联盟，3 SDK
    private int localAdPosition;
    private String localNewsType;
    private String localPageType;
    private String localFromUrl;
    private String localPageNum;
    private String localAdIdx;
    private String localGameType;
    /**
     * Getter only; it stays null unless filled by field name.
     */
    private String localIsFirst;
    /**
     * The three report flags start false and change only through their setters. They record
     * whether the insert, show or click report was already made for this entry.
     */
    private boolean localIsAdInsertReported;
    private boolean localIsAdShowReported;
    private boolean localIsAdClickReported;
    /**
     * The down and up touch coordinates start at 0. This class only writes them and has no getters
     * for them.
     */
    private int localDownX;
    private int localDownY;
    private int localUpX;
    private int localUpY;

    /**
     * topic is not declared in this class, so this writes the field inherited through AdItem.
     */
    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public void setAdIcon(String adIcon) {
        this.adIcon = adIcon;
    }

    public List<Image> getLbimg() {
        return lbimg;
    }

    public void setLbimg(List<Image> lbimg) {
        this.lbimg = lbimg;
    }

    public List<Image> getMiniimg() {
        return miniimg;
    }

    public void setMiniimg(List<Image> miniimg) {
        this.miniimg = miniimg;
    }

    public ADLogoImg getLogoimg() {
        return logoimg;
    }

    public void setLogoimg(ADLogoImg logoimg) {
        this.logoimg = logoimg;
    }

    public void setTitledisplay(String titledisplay) {
        this.titledisplay = titledisplay;
    }

    /**
     * Returns the raw flag string, which may be null. Unlike isDirectVoiceAd, no "1" check is made
     * here.
     */
    public String getIsadv() {
        return isadv;
    }

    public void setIsadv(String isadv) {
        this.isadv = isadv;
    }

    public String getIsshowadvlabel() {
        return isshowadvlabel;
    }

    public void setIsshowadvlabel(String isshowadvlabel) {
        this.isshowadvlabel = isshowadvlabel;
    }

    public String getIsdsp() {
        return isdsp;
    }

    public String getIsdownload() {
        return isdownload;
    }

    public void setIsdownload(String isdownload) {
        this.isdownload = isdownload;
    }

    public String getIsfclose() {
        return isfclose;
    }

    public void setIsfclose(String isfclose) {
        this.isfclose = isfclose;
    }

    /**
     * An int, unlike most flags here, which are strings. An absent value also reads 0.
     */
    public int getIsfullscreen() {
        return isfullscreen;
    }

    /**
     * "1".equals keeps a null isdirectvoice from throwing and reads it as false. "01" and " 1" are
     * false as well.
     */
    public boolean isDirectVoiceAd() {
        return "1".equals(isdirectvoice);
    }

    public void setAdsource(String adsource) {
        this.adsource = adsource;
    }

    public void setAdtype(int adtype) {
        this.adtype = adtype;
    }

    public void setDatatype(int datatype) {
        this.datatype = datatype;
    }

    public void setIsThirdAd(boolean isThirdAd) {
        this.isThirdAd = isThirdAd;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSlotidval() {
        return slotidval;
    }

    public void setSlotidval(String slotidval) {
        this.slotidval = slotidval;
    }

    public String getAdv_id() {
        return adv_id;
    }

    public void setAdv_id(String adv_id) {
        this.adv_id = adv_id;
    }

    public String getRequestid() {
        return requestid;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    /**
     * 模板编号的数值，为空或不是数字时为 0
     */
    public int getFormatTemplate() {
        // Integer.parseInt throws NumberFormatException for null as well as for bad text, so both
        // land in the catch. "12" gives 12 and "+3" gives 3, while "12a", " 12" and "3000000000"
        // (past int range) give 0.
        try {
            return Integer.parseInt(template);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getCornermark() {
        return cornermark;
    }

    public String getVideo_link() {
        return video_link;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getHtmlsnippet() {
        return htmlsnippet;
    }

    public String getComments() {
        return comments;
    }

    public String getRating() {
        return rating;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public void setClickid(String clickid) {
        this.clickid = clickid;
    }

    public void setDownloadKey(DownloadKey downloadKey) {
        this.downloadKey = downloadKey;
    }

    public String getAccurateurl() {
        return accurateurl;
    }

    public String getReporturl() {
        return reporturl;
    }

    public void setReporturl(String reporturl) {
        this.reporturl = reporturl;
    }

    public int getIsclientreport() {
        return isclientreport;
    }

    public void setIsclientreport(int isclientreport) {
        this.isclientreport = isclientreport;
    }

    public int getIsfilterclickrep() {
        return isfilterclickrep;
    }

    /**
     * Returns the stored array itself, not a copy, so writes into it change this entity. The other
     * *rep getters and getAdtracking do the same with their arrays and map.
     */
    public String[] getShowrep() {
        return showrep;
    }

    public void setShowrep(String[] showrep) {
        this.showrep = showrep;
    }

    public String[] getInviewrep() {
        return inviewrep;
    }

    public String[] getClickrep() {
        return clickrep;
    }

    public void setClickrep(String[] clickrep) {
        this.clickrep = clickrep;
    }

    public String[] getDownloadrep() {
        return downloadrep;
    }

    public void setDownloadrep(String[] downloadrep) {
        this.downloadrep = downloadrep;
    }

    public String[] getStartdownloadrep() {
        return startdownloadrep;
    }

    public void setStartdownloadrep(String[] startdownloadrep) {
        this.startdownloadrep = startdownloadrep;
    }

    public String[] getFinishdownloadrep() {
        return finishdownloadrep;
    }

    public void setFinishdownloadrep(String[] finishdownloadrep) {
        this.finishdownloadrep = finishdownloadrep;
    }

    public String[] getStartinstallrep() {
        return startinstallrep;
    }

    public void setStartinstallrep(String[] startinstallrep) {
        this.startinstallrep = startinstallrep;
    }

    public String[] getFinishinstallrep() {
        return finishinstallrep;
    }

    public void setFinishinstallrep(String[] finishinstallrep) {
        this.finishinstallrep = finishinstallrep;
    }

    public String[] getActiverep() {
        return activerep;
    }

    public void setActiverep(String[] activerep) {
        this.activerep = activerep;
    }

    public HashMap<String, List<String>> getAdtracking() {
        return adtracking;
    }

    /**
     * Replaces the whole map rather than merging into it. Single events are read through
     * getMonitorUrls.
     */
    public void setAdTracking(HashMap<String, List<String>> adtracking) {
        this.adtracking = adtracking;
    }

    /**
     * 某一事件（"1" 展现，"2" 点击）的第三方监测地址，没有时为 null
     */
    public List<String> getMonitorUrls(String type) {
        // A missing map and a missing key both give null. A key mapped to an empty list returns
        // that list, so callers may need both checks.
        if (adtracking == null) {
            return null;
        }
        return adtracking.get(type);
    }

    /**
     * 当前时间是否在缓存截止时间之前
     */
    public boolean beforeCacheTime() {
        // Strict less-than: at exactly cachetime the entry counts as expired, and with cachetime
        // left at 0 this returns false.
        return System.currentTimeMillis() < cachetime;
    }

    /**
     * 当前时间是否在广告真实结束时间之前
     */
    public boolean beforeRealEndTime() {
        // Same rule for realendtime: equal times count as over, and an unset 0 returns false.
        return System.currentTimeMillis() < realendtime;
    }

    public String getWebCallbackUrl() {
        return web_callback_url;
    }

    public String getWebCallbackParams() {
        return web_callback_params;
    }

    public boolean isRandomRedPacketShow() {
        return isRandomRedPacketShow;
    }

    public void setIsRandomRedPacketShow(boolean isRandomRedPacketShow) {
        this.isRandomRedPacketShow = isRandomRedPacketShow;
    }

    public void setRequestAdType(String requestAdType) {
        this.requestAdType = requestAdType;
    }

    public String getRequestAdType() {
        return requestAdType;
    }

    public int clickCount() {
        return clickCount;
    }

    /**
     * 点击次数加一，并记下这次点击的时间
     */
    public void increaseClickCount() {
        // Count and time change in one call, so getClickTime matches the latest counted click.
        // Before any click both read 0 unless filled by field name.
        clickCount++;
        clickTime = System.currentTimeMillis();
    }

    /**
     * Milliseconds from System.currentTimeMillis at the last increaseClickCount call.
     */
    public long getClickTime() {
        return clickTime;
    }

    public int dialogStyle() {
        return dialogStyle;
    }

    public Object getLocalThirdPartyAdEntity() {
        return localThirdPartyAdEntity;
    }

    public void setLocalThirdPartyAdEntity(Object localThirdPartyAdEntity) {
        this.localThirdPartyAdEntity = localThirdPartyAdEntity;
    }

    public int getLocalAdType() {
        return localAdType;
    }

    public void setLocalAdType(int localAdType) {
        this.localAdType = localAdType;
    }

    public int getLocalAdPosition() {
        return localAdPosition;
    }

    public void setLocalAdPosition(int localAdPosition) {
        this.localAdPosition = localAdPosition;
    }

    public String getLocalNewsType() {
        return localNewsType;
    }

    public void setLocalNewsType(String localNewsType) {
        this.localNewsType = localNewsType;
    }

    public String getLocalPageType() {
        return localPageType;
    }

    public void setLocalPageType(String localPageType) {
        this.localPageType = localPageType;
    }

    public String getLocalFromUrl() {
        return localFromUrl;
    }

    public void setLocalFromUrl(String localFromUrl) {
        this.localFromUrl = localFromUrl;
    }

    public String getLocalPageNum() {
        return localPageNum;
    }

    public void setLocalPageNum(String localPageNum) {
        this.localPageNum = localPageNum;
    }

    public String getLocalAdIdx() {
        return localAdIdx;
    }

    public void setLocalAdIdx(String localAdIdx) {
        this.localAdIdx = localAdIdx;
    }

    public String getLocalGameType() {
        return localGameType;
    }

    public void setLocalGameType(String localGameType) {
        this.localGameType = localGameType;
    }

    public String getLocalIsFirst() {
        return localIsFirst;
    }

    public boolean getLocalIsAdInsertReported() {
        return localIsAdInsertReported;
    }

    public void setLocalIsAdInsertReported(boolean localIsAdInsertReported) {
        this.localIsAdInsertReported = localIsAdInsertReported;
    }

    public boolean getLocalIsAdShowReported() {
        return localIsAdShowReported;
    }

    public void setLocalIsAdShowReported(boolean localIsAdShowReported) {
        this.localIsAdShowReported = localIsAdShowReported;
    }

    public boolean getLocalIsAdClickReported() {
        return localIsAdClickReported;
    }

    public void setLocalIsAdClickReported(boolean localIsAdClickReported) {
        this.localIsAdClickReported = localIsAdClickReported;
    }

    public void setLocalDownX(int localDownX) {
        this.localDownX = localDownX;
    }

    public void setLocalDownY(int localDownY) {
        this.localDownY = localDownY;
    }

    public void setLocalUpX(int localUpX) {
        this.localUpX = localUpX;
    }

    public void setLocalUpY(int localUpY) {
        this.localUpY = localUpY;
    }
}
