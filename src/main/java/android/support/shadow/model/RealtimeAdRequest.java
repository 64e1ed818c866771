/*
 * Builds and sends one immediate-priority realtime ad request and hands the resulting NewsEntity
 * list, or null, to NewsListCallback. The constructor copies values from AdRequestInfo and its
 * AdSource into string fields. execute turns these into a flat form map, adds a paramjson string
 * built from a class-wide JSON cache and device values from sharedSnapshot, encrypts the map and
 * posts it synchronously to the instant URL. A successful body goes to AdDataProcessor, and its
 * callback_params are saved for the next request.
 */
package android.support.shadow.model;

import android.support.shadow.AdConfig;
import android.support.shadow.ServiceLocator;
import android.support.shadow.bean.InformationEntity;
import android.support.shadow.interfaces.AdApiProvider;
import android.support.shadow.interfaces.NewsListCallback;
import android.support.shadow.request.EmptyRequest;
import android.support.shadow.utils.AdUtils;
import android.text.TextUtils;

import com.pelraria.business.common.storage.prefs.ConfigStore;
import com.pelraria.business.encrypt.EncryptHelper;
import com.pelraria.busniess.news.newsstream.bean.NewsEntity;
import com.pelraria.lib.common.network.dispatcher.IRequest;
import com.pelraria.lib.common.utils.StringUtils;
import retrofit2.Call;
import retrofit2.Response;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时广告请求
 *
 */
public class RealtimeAdRequest extends EmptyRequest {

    // Static cache
    private static JSONObject commonParamsCache;

    /**
     * Always sent as the literal text "null" under req_num.
     */
    private final String reqNum = "null";
    private final AdRequestInfo adPosition;
    private NewsListCallback listener;

    private String pageType;
    private String slotId;
    private int slotType;
    private String apiVersion;
    private String srcUrl;
    private String requestType;
    private String newsType;
    private String pageNum;
    private String index;
    private String advPs;
    private String totalNum;
    private String refreshNum;
    private String brushIndex;
    private String isFirstBrush;
    private String adCount;
    private String appId;
    private String tagId;
    private String paramsJson;

    /**
     * @param adPosition 广告配置实体
     */
    public RealtimeAdRequest(AdRequestInfo adPosition, NewsListCallback listener) {
        // Fields map from the source as follows: title becomes pgtype, hashedId slotid, sizeLimit
        // slottype, slotIdValue both url and srcurl, appIdValue newstype and weight pgnum.
        super(IRequest.Priority.IMMEDIATE);
        this.adPosition = adPosition;
        this.listener = listener;
        this.pageType = adPosition.source.title;
        this.slotId = adPosition.source.hashedId;
        this.slotType = adPosition.source.sizeLimit;
        this.apiVersion = "3.0.4";
        this.srcUrl = adPosition.source.slotIdValue;
        // AdRequestInfo.Builder never sets extra, so a built instance sends reqtype "0". Only an
        // extra that is set directly and is non-empty changes it.
        this.requestType = TextUtils.isEmpty(adPosition.extra) ? "0" : adPosition.extra;
        this.newsType = adPosition.source.appIdValue;
        this.pageNum = adPosition.source.weight + "";
        this.index = "1";
        this.advPs = "null";
        this.totalNum = "null";
        this.refreshNum = "null";
        this.brushIndex = "null";
        this.isFirstBrush = "0";
        // String concatenation turns adCount 3 into "3", and it turns a null appId or positionId
        // into the text "null".
        this.adCount = adPosition.adCount + "";
        this.appId = adPosition.appId + "";
        this.tagId = adPosition.positionId + "";
    }

    /**
     * 构建基础参数json缓存
     */
    private void buildParamsJson(String slotid, int slottype, String srcurl, String apiver) {
        // The cache is static and shared, so it is filled and serialized under one class lock.
        // Taking paramsJson inside the lock keeps another request's slot values out of this
        // request's string.
        synchronized (RealtimeAdRequest.class) {
            // Built once; later calls reuse the device values from that first build and only
            // overwrite the keys below.
            if (commonParamsCache == null) {
                commonParamsCache = buildBaseParams();
            }
            try {
                commonParamsCache.put("slotid", slotid);
                commonParamsCache.put("slottype", slottype);
                commonParamsCache.put("srcurl", srcurl);
                commonParamsCache.put("apiver", apiver);
                String province = AdConfig.getProvince();
                String city = AdConfig.getCity();
                commonParamsCache.put("province", TextUtils.isEmpty(province) ? "null" : province);
                commonParamsCache.put("city", TextUtils.isEmpty(city) ? "null" : city);
                commonParamsCache.put("ttaccid", sharedSnapshot.accountId);
                commonParamsCache.put("basestation", AdConfig.getBaseStation());
                commonParamsCache.put("appid", AdUtils.toNullString(appId));
                commonParamsCache.put("tagid", AdUtils.toNullString(tagId));
                commonParamsCache.put("aaid", AdConfig.getAaid());
                commonParamsCache.put("oaid", AdConfig.getOaid());
                commonParamsCache.put("hispidc", AdConfig.getHisPidc());
                commonParamsCache.put("hispid", AdConfig.getHisPid());
                commonParamsCache.put("hiscidc", AdConfig.getHisCidc());
                commonParamsCache.put("hiscid", AdConfig.getHisCid());
            } catch (JSONException e) {
                // A failed put is only printed, and the cache is still serialized with the keys
                // written so far.
                e.printStackTrace();
            }
            paramsJson = commonParamsCache.toString();
        }
    }

    @Override
    protected void execute() {
        // Example: adCount "0" gives aCount 0, so the adcount key is left out of the map; "2"
        // gives 2 and sends adcount "2".
        int aCount = StringUtils.toInt(adCount);
        // Must run before the map is filled, because the paramjson entry below reads the
        // paramsJson this call sets.
        buildParamsJson(slotId, slotType, AdUtils.toNullString(srcUrl), apiVersion);
        HashMap<String, String> request = new HashMap<>();
        request.put("pgtype", AdUtils.toNullString(pageType));
        request.put("newstype", AdUtils.toNullString(newsType));
        request.put("url", AdUtils.toNullString(srcUrl));
        request.put("pgnum", AdUtils.toNullString(pageNum));
        request.put("reqtype", AdUtils.toNullString(requestType));
        request.put("idx", AdUtils.toNullString(index));
        if (aCount > 0) {
            request.put("adcount", AdUtils.toNullString(adCount));
        }
        request.put("advps", AdUtils.toNullString(advPs));
        // param holds the tab-joined string from refreshSnapshot.
        request.put("param", refreshSnapshot());
        request.put("position", AdUtils.toNullString(sharedSnapshot.province));
        request.put("installtime", AdUtils.toNullString(sharedSnapshot.brand));
        request.put("issupdeeplink", "1");
        request.put("total_num", AdUtils.toNullString(totalNum));
        request.put("refresh_num", AdUtils.toNullString(refreshNum));
        request.put("brushidx", AdUtils.toNullString(brushIndex));
        request.put("paramjson", AdUtils.toNullString(paramsJson));
        request.put("isfirstbrush", AdUtils.toNullString(isFirstBrush));
        request.put("hbasejson", AdUtils.toNullString(ConfigStore.getString("ad_tag_info", "")));
        request.put("req_num", AdUtils.toNullString(reqNum));
        request.put("callback_params", AdUtils.toNullString(AdUtils.getTimestampedValue("key_adv_realtime_time")));
        request.put("appid", AdUtils.toNullString(appId));
        request.put("tagid", AdUtils.toNullString(tagId));
        request.put("aaid", AdConfig.getAaid());
        request.put("oaid", AdConfig.getOaid());
        request.put("hispidc", AdConfig.getHisPidc());
        request.put("hispid", AdConfig.getHisPid());
        request.put("hiscidc", AdConfig.getHisCidc());
        request.put("hiscid", AdConfig.getHisCid());
        request.put("srcplat", AdUtils.toNullString(AdConfig.getSrcPlat()));
        request.put("srcqid", AdUtils.toNullString(AdConfig.getSrcQid()));


        String url = AdConfig.getInstantUrl();
        Call<InformationEntity> retrofitCall = ServiceLocator.get(AdApiProvider.class).getApi().postInformation(url, EncryptHelper.encryptMap(request));
        List<NewsEntity> data = null;
        Response<InformationEntity> execute = null;
        // Network and parsing errors are only printed; execute stays null, and the callback then
        // gets null.
        try {
            execute = retrofitCall.execute();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // For an unsuccessful response or a missing body, data stays null, so the listener sees
        // null rather than an empty list.
        if (execute != null && execute.isSuccessful()) {
            InformationEntity body = execute.body();
            if (body != null) {
                AdDataProcessor
                        .getInstance(AdConfig.getContext())
                        .processInfo(body);
                data = body.getData();
                // Saved only after a non-null body, and sent back as callback_params on the next
                // realtime request.
                AdUtils.saveTimestampedValue("key_adv_realtime_time", body.getCallback_params());
            }
        }
        // The listener is optional: with none set, the response is still processed and its
        // callback_params saved.
        if (listener != null) {
            listener.onNewsLoaded(data);
        }
    }

    /**
     * Joins ten values with tab characters in a fixed order: app code, Android app code, the
     * secondary id, qid, type id, app version, "Android " plus the OS release, account id, app
     * channel name and device id. Example: osRelease "11" becomes "Android 11" in the seventh
     * place. A null value appears as the text "null".
     */
    private String refreshSnapshot() {
        String softType = sharedSnapshot.appCode;
        String softName = sharedSnapshot.appCodeAndroid;
        String imei = sharedSnapshot.oaidSecondary;
        String qid = sharedSnapshot.appQid;
        String typeId = sharedSnapshot.appTypeId;
        String appVersion = sharedSnapshot.appVersion;
        String osVersion = "Android " + sharedSnapshot.osRelease;
        return softType + '\t' + softName + '\t' + imei + '\t' + qid + '\t' + typeId + '\t' + appVersion + '\t' + osVersion
                + '\t' + sharedSnapshot.accountId + '\t' + AdConfig.getAppChannelName() + '\t' + sharedSnapshot.deviceId;
    }

    /**
     * Builds the device and app keys from sharedSnapshot for the static cache, which calls it only
     * once. currentcache is fixed at "-1" and both slot sizes at 0. A JSONException is printed,
     * and the keys put before it are still returned.
     */
    private JSONObject buildBaseParams() {
        JSONObject json = new JSONObject();
        try {
            json.put("slotheight", 0);
            json.put("slotwidth", 0);
            json.put("deviceid", sharedSnapshot.deviceId);
            json.put("devicetype", sharedSnapshot.flag);
            json.put("vendor", sharedSnapshot.manufacturer);
            json.put("model", sharedSnapshot.deviceModel);
            json.put("devicewidth", sharedSnapshot.screenWidth);
            json.put("deviceheight", sharedSnapshot.screenHeight);
            json.put("imei", sharedSnapshot.oaidSecondary);
            json.put("os", sharedSnapshot.osName);
            json.put("osver", sharedSnapshot.osRelease);
            json.put("mac", sharedSnapshot.identifier);
            json.put("network", sharedSnapshot.networkType);
            json.put("operatortype", sharedSnapshot.operatorType);
            json.put("softtype", sharedSnapshot.appCode);
            json.put("softname", sharedSnapshot.appCodeAndroid);
            json.put("position", sharedSnapshot.province);
            json.put("qid", sharedSnapshot.appQid);
            json.put("typeid", sharedSnapshot.appTypeId);
            json.put("appver", sharedSnapshot.appVersion);
            json.put("currentcache", "-1");
            json.put("lat", sharedSnapshot.latitude);
            json.put("lng", sharedSnapshot.longitude);
            json.put("coordtime", sharedSnapshot.timestamp);
            json.put("useragent", sharedSnapshot.channel);
            json.put("is", sharedSnapshot.sdkVersionName == null ? "null" : sharedSnapshot.sdkVersionName);
            json.put("dip", sharedSnapshot.density);
            json.put("density", sharedSnapshot.densityDpi);
            json.put("orientation", sharedSnapshot.reserved);
            json.put("installtime", sharedSnapshot.brand);
            json.put("issupdeeplink", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}
