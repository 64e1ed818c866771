/*
 * Handles a tap on a video ad and fires the ad's tracking URLs. handleClick first copies the touch
 * coordinates onto the VastAd and reports a click. It then tries, in order, the deep link,
 * launching an already installed app, the existing download state, and finally a download or the
 * landing page. reportEvent maps an event name to a list in the ad's tracking map, fills in
 * placeholders, and uses flags kept on the VastAd so most events fire only once per ad. Each URL
 * then passes through sendTrackingUrls, which stamps the time, and fireUrls, which starts one
 * ReportTask per URL.
 */
package android.support.shadow.rewardvideo;

import android.content.Context;
import android.support.shadow.AdConfig;
import android.support.shadow.bean.TouchPosition;
import android.support.shadow.click.AdEventPoster;
import android.support.shadow.click.ReportTask;
import android.support.shadow.download.DownloadHelper;
import android.support.shadow.download.utils.PackageHelper;
import android.support.shadow.download.utils.PackageTools;
import android.support.shadow.model.AdTouchTracker;
import android.support.shadow.utils.AdUtils;
import android.support.shadow.vast.VastAd;
import android.text.TextUtils;
import android.view.View;

import com.pelraria.busniess.news.newsstream.bean.NewsEntity;

import java.util.ArrayList;
import java.util.List;

public class AdActionHelper {
    /**
     * @param touchTracker 不能为空，否则不能上报x y
     */
    public static void handleClick(View view, VastAd vastAd, AdTouchTracker touchTracker, boolean isTuJi) {
        // The context comes from AdConfig, not from the tapped view, so it is the same whichever
        // view was clicked.
        Context context = AdConfig.getContext();
        TouchPosition touchData = null;
        if (touchTracker != null) {
            touchData = touchTracker.getTouchData();
        }
        // The coordinates must be stored before the click report below, because the click URLs
        // read them back from the VastAd to fill __DOWN_X__ and the other touch placeholders.
        if (touchData != null && vastAd != null) {
            vastAd.setUpX(touchData.getUpX());
            vastAd.setDownX(touchData.getDownX());
            vastAd.setUpY(touchData.getUpY());
            vastAd.setDownY(touchData.getDownY());
        }
        // The click is reported before any branch runs, so it is sent even when a later step
        // returns early.
        AdActionHelper.reportEvent("click", vastAd, view, touchTracker);
        // The deep link is tried only when there is no HTML snippet. If openUrl returns false, the
        // code falls through to the package and download checks instead of returning.
        if (!TextUtils.isEmpty(vastAd.getDeeplink()) && TextUtils.isEmpty(vastAd.getHtmlsnippet())) {
            if (AdUtils.openUrl(vastAd.getDeeplink())) {
                AdActionHelper.reportEvent("34", vastAd, view);
                return;
            }
        }
        String packageName = vastAd.getPackagename();

        // When the app is already installed it is launched directly and nothing further is
        // reported here.
        if (!TextUtils.isEmpty(packageName) && PackageTools.ApkInfo.isInstalled(context, packageName)) {
            PackageHelper.launchApp(context, packageName);
            return;
        }

        NewsEntity entity = vastAd.getNewsEntity();
        // The download state is held on the entity's adsObject, so this is null when either the
        // entity or that object is missing.
        DownloadHelper downloadingData = entity == null ? null : entity.adsObject;

        // The checks run in order and the first one that applies ends the click: a download
        // already running, then an installed app to open, then a local APK to handle.
        if (downloadingData != null) {
            if (downloadingData.isDownloading(context)) {
                return;
            }
            if (downloadingData.openIfInstalled(context)) {
                return;
            }
            if (downloadingData.handleLocalApk(context)) {
                return;
            }
        }

        // When isTuJi is set and the entity is downloadable, the download starts directly. A
        // downloadable entity without isTuJi opens the landing page instead.
        if (isTuJi && AdUtils.canDownloadAd(entity)) {
            if (downloadingData == null) {
                return;
            }
            downloadingData.startDownload(context, null, entity);
        } else if (AdUtils.canDownloadAd(entity)) {
            AdConfig.openLandingPage(context, vastAd.getUrl(), vastAd);
        } else {
            // An isdownload of "1" or "2" starts the download even though canDownloadAd returned
            // false for the entity.
            if ("1".equals(vastAd.getIsdownload()) || "2".equals(vastAd.getIsdownload())) {
                if (downloadingData == null) {
                    return;
                }
                downloadingData.startDownload(context, null, entity);

            } else {
                // detail_show is reported before the install check. If the package turns out to be
                // installed, it is saved through AdConfig instead of opening the landing page.
                AdActionHelper.reportEvent("detail_show", vastAd, view);
                if (!TextUtils.isEmpty(packageName) && PackageTools.ApkInfo.isInstalled(context, packageName)) {
                    AdConfig.saveLocal(AdConfig.getContext(), packageName);
                    return;
                }
                AdConfig.openLandingPage(context, vastAd.getUrl(), vastAd);
            }
        }
    }

    public static void reportEvent(String type, VastAd vastAd, View view) {
        // Sends the event without a touch tracker, so a click reported through this overload binds
        // the ad view with null touch data.
        reportEvent(type, vastAd, view, null);
    }

    public static void reportEvent(String type, VastAd vastAd, View view, AdTouchTracker touchTracker) {
        if (vastAd == null) return;
        // Integer division turns milliseconds into whole seconds, for example 12500 becomes 12.
        // These seconds are used only by the "0" event placeholders.
        int videoTime = vastAd.getVideoTime() / 1000;
        int beginTime = vastAd.getBeginTime() / 1000;
        int endTime = vastAd.getCurrentPostion() / 1000;
        int playFirstFrame = vastAd.getPlayFirstFrame();
        int playLastFrame = vastAd.getPlayLastFrame();
        int type2 = vastAd.getType();

        if(!"creativeView".equals(type)){

            if("start".equals(type)){

                // The reported flag is set before any URL is sent, so a repeat call is skipped
                // even when the list was empty or missing.
                if(!vastAd.isStartReported()){
                    vastAd.setIsStartReported(true);
                    List<String> list = vastAd.getTrackingMap().get("3");
                    List<String> tmpList = new ArrayList<>();
                    if(list != null && !list.isEmpty()){
                        for(String url:list){
                            if(!TextUtils.isEmpty(url)){
                                // ${PROGRESS} receives the raw current position, which is not
                                // divided by 1000 the way endTime is.
                                tmpList.add(url.replaceAll("\\$\\{PROGRESS\\}", "" + vastAd.getCurrentPostion()));
                            }
                        }
                        sendTrackingUrls(tmpList);
                    }
                }

            }else if("firstQuartile".equals(type)){
                if(!vastAd.isFirstQuartileReported()){
                    vastAd.setIsFirstQuartileReported(true);
                    List<String> list = vastAd.getTrackingMap().get("4");
                    if(list != null && !list.isEmpty()){
                        sendTrackingUrls(list);
                    }

                }

            }else if("midpoint".equals(type)){
                if(!vastAd.isMidPointReported()){
                    vastAd.setIsMidPointReported(true);
                    List<String> list = vastAd.getTrackingMap().get("5");
                    if(list != null && !list.isEmpty()){
                        sendTrackingUrls(list);
                    }

                }

            }else if("thirdQuartile".equals(type)){
                if(!vastAd.isThirdQuartileReported()){
                    vastAd.setIsThirdQuartileReported(true);
                    List<String> list = vastAd.getTrackingMap().get("6");
                    if(list != null && !list.isEmpty()){
                        sendTrackingUrls(list);
                    }

                }

            }else if("complete".equals(type)){
                if(!vastAd.isCompleteReported()){
                    vastAd.setIsCompleteReported(true);
                    List<String> list = vastAd.getTrackingMap().get("7");
                    List<String> tmpList = new ArrayList<>();
                    if(list != null && !list.isEmpty()){
                        for(String url:list){
                            if(!TextUtils.isEmpty(url)){
                                tmpList.add(url.replaceAll("\\$\\{PROGRESS\\}", "" + vastAd.getCurrentPostion()));
                            }
                        }
                        sendTrackingUrls(tmpList);
                    }
                }


            }else if("impression".equals(type)){
                if(!vastAd.isImpressionReported()){
                    vastAd.setIsImpressionReported(true);
                    // Besides its tracking list, an impression also posts an event for the
                    // entity's local ad position together with the view.
                    sendTrackingUrls(vastAd.getTrackingMap().get("1"));
                    AdEventPoster.postWithView(vastAd.getNewsEntity().getLocalAdPosition(), view, vastAd.getNewsEntity());
                }


            }else if("click".equals(type)){
                // A click is sent again on every call unless isfilterclickrep equals 1; in that
                // case only the first click is sent.
                if(!vastAd.isClickReported() || vastAd.getIsfilterclickrep() != 1){
                    vastAd.setIsClickReported(true);
                    List<String> list = vastAd.getTrackingMap().get("17");
                    if(list != null && !list.isEmpty()){
                        ArrayList<String> tmpList = new ArrayList<>();
                        for(int i =0; i < list.size() ; i ++){
                            String url = list.get(i);
                            if(!TextUtils.isEmpty(url)){
                                // When an up coordinate is 0 it falls back to the matching down
                                // value. For example, down (120, 340) with up (0, 0) gives
                                // __UP_X__=120 and __UP_Y__=340.
                                url = url.replace("__DOWN_X__", String.valueOf(vastAd.getDownX()))
                                        .replace("__DOWN_Y__", String.valueOf(vastAd.getDownY()))
                                        .replace("__UP_X__", String.valueOf(vastAd.getUpX() == 0 ? vastAd.getDownX() : vastAd.getUpX()))
                                        .replace("__UP_Y__", String.valueOf(vastAd.getUpY() == 0 ? vastAd.getDownY() : vastAd.getUpY()));

                                tmpList.add(url);
                            }
                        }
                        sendTrackingUrls(tmpList);
                    }

                    TouchPosition touchData = null;
                    if (touchTracker != null) {
                        touchData = touchTracker.getTouchData();
                    }
                    // touchData stays null when no tracker was passed, and it is handed to
                    // bindAdView as null.
                    AdUtils.bindAdView(vastAd.getNewsEntity(), view, touchData, false);
                }


            }else if("33".equals(type)){
                if(!vastAd.isErrorReported()){
                    vastAd.setIsErrorReported(true);
                    List<String> list = vastAd.getTrackingMap().get("33");
                    if(list != null && !list.isEmpty()){
                        sendTrackingUrls(list);
                    }

                }

            }else if("close".equals(type)){
                // The list under "12" fires on every close call. The list under "29" fires only
                // while complete has not been reported, and neither list has a once-only flag.
                sendTrackingUrls(vastAd.getTrackingMap().get("12"));
                if(!vastAd.isCompleteReported()){
                    sendTrackingUrls(vastAd.getTrackingMap().get("29"));
                }

            }else if("detail_show".equals(type)){
                sendTrackingUrls(vastAd.getTrackingMap().get("20"));

            }else if("detail_click".equals(type)){
                List<String> list = vastAd.getTrackingMap().get("21");
                List<String> tmpList = new ArrayList<>();
                if(list != null && !list.isEmpty()){
                    for(String url : list){
                        // detail_click uses the ${DOWNX}-style placeholders instead of click's
                        // __DOWN_X__ form. It has no fallback from 0, so up coordinates of 0 are
                        // sent as 0.
                        tmpList.add(url.replaceAll("\\$\\{DOWNX\\}", "" + vastAd.getDownX())
                                .replaceAll("\\$\\{DOWNY\\}", "" + vastAd.getDownY())
                                .replaceAll("\\$\\{UPX\\}", "" + vastAd.getUpX())
                                .replaceAll("\\$\\{UPY\\}", "" + vastAd.getUpY()));

                    }
                    sendTrackingUrls(tmpList);
                }

            }else if("detail_close".equals(type)){
                sendTrackingUrls(vastAd.getTrackingMap().get("22"));

            }else if("29".equals(type)){
                // This is the same condition close uses, so "29" URLs are sent only while complete
                // has not been reported.
                if(!vastAd.isCompleteReported()){
                    sendTrackingUrls(vastAd.getTrackingMap().get("29"));
                }
            }else if("32".equals(type)){
                AdEventPoster.postSimple(vastAd.getNewsEntity().getLocalAdPosition(), vastAd.getNewsEntity());
            }else if("0".equals(type)){
                // The event name itself is the map key here. Scene, behavior and status are always
                // filled with 1, 1 and 0.
                List<String> list = vastAd.getTrackingMap().get(type);
                if(list != null && !list.isEmpty()){
                    List<String> tmpList = new ArrayList<>();
                    for(int i =0; i < list.size() ; i ++){
                        String url = list.get(i);
                        if(!TextUtils.isEmpty(url)){
                            url = url.replace("__VIDEO_TIME__", "" + videoTime)
                                    .replace("__BEGIN_TIME__", "" + beginTime)
                                    .replace("__END_TIME__", "" + endTime)
                                    .replace("__PLAY_FIRST_FRAME__", "" + playFirstFrame)
                                    .replace("__PLAY_LAST_FRAME__", "" + playLastFrame)
                                    .replace("__SCENE__", "" + 1)
                                    .replace("__TYPE__", "" + type2 )
                                    .replace("__BEHAVIOR__", "" + 1)
                                    .replace("__STATUS__", "" + 0);

                            tmpList.add(url);
                        }
                    }
                    sendTrackingUrls(tmpList);
                }
            }
        }else{
            // creativeView is the only event handled outside the main chain. It is sent at most
            // once per ad.
            if(!vastAd.isCreativeViewReported()){
                vastAd.setIsCreativeViewReported(true);
                sendTrackingUrls(vastAd.getTrackingMap().get("2"));
            }

        }


    }


    private static void sendTrackingUrls(List<String> tracks) {
        // A null or empty list does nothing, so callers may pass a map lookup straight in.
        if(tracks == null || tracks.isEmpty()) return;
        List<String> tmpList = new ArrayList<>();
        for(String url:tracks){
            // The pattern matches the literal "$TS". currentTimeMillis is read once per URL, so
            // URLs in the same batch can carry slightly different stamps.
            tmpList.add(url.replaceAll("\\$TS", "" + (System.currentTimeMillis())));

        }
        fireUrls(tmpList);
    }


    private static void fireUrls(List<String> tracks) {
        if(tracks != null && tracks.size() > 0){
            for(String url : tracks){
                // Empty URLs are skipped. Each remaining URL gets its own ReportTask, and this
                // method neither waits for the tasks nor checks their results.
                if(TextUtils.isEmpty(url)) continue;
                ReportTask reportTask = new ReportTask(url);
                reportTask.start();
            }
        }

    }
}
