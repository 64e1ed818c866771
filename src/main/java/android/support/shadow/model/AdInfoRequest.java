/*
 * Builds one ad information request for an AdRequestInfo, sends it synchronously, and passes the
 * resulting news list to a NewsListCallback. The constructor copies slot and page fields from the
 * request info. execute first refreshes a device JSON shared by all instances, then builds a form
 * map, encrypts it with EncryptHelper, and posts it to AdConfig's cache URL. The reply runs
 * through AdDataProcessor before the callback receives it. Device values come from sharedSnapshot,
 * which is inherited from the base class.
 */
package android.support.shadow.model;

import android.support.shadow.AdConfig;
import android.support.shadow.ServiceLocator;
import android.support.shadow.bean.InformationEntity;
import android.support.shadow.interfaces.AdApi;
import android.support.shadow.interfaces.AdApiProvider;
import android.support.shadow.interfaces.NewsListCallback;
import android.support.shadow.request.EmptyRequest;
import android.support.shadow.utils.AdUtils;
import android.text.TextUtils;

import com.pelraria.business.encrypt.EncryptHelper;
import com.pelraria.busniess.news.newsstream.bean.NewsEntity;
import com.pelraria.lib.common.network.dispatcher.IRequest;
import retrofit2.Call;
import retrofit2.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdInfoRequest extends EmptyRequest {

    /**
     * Static, so all instances share one device JSON: it is built once, and each request
     * overwrites its per-request keys while holding the class lock.
     */
    private static JSONObject baseParams;
    private AdRequestInfo requestInfo;
    private NewsListCallback callback;
    private String paramsJson;

    private String pgType; // 页面名称
    private String slotId; // 广告位
    private int slotType;
    private String apiVersion; // 广告接口版本号
    private String srcUrl;
    private String reqType = "0";
    private String newsType;
    private String pgNum; // 页码
    /**
     * These fields, preset to the text "null", are never reassigned in this class and are sent as
     * they stand.
     */
    private String idx = "null";
    private String advPs = "null";
    private String totalNum = "null";
    private String refreshNum = "null";
    private String brushIdx = "null";
    private String isFirstBrush = "0";
    private final String reqNum = "null";

    private String adCount;

    /**
     * 标识应用
     */
    private String appId;
    private String tagId;

    /**
     * Reads position.source without a null check, so the request info must carry a source.
     * Concatenating with "" turns each value into text, and a null reference becomes "null".
     */
    public AdInfoRequest(AdRequestInfo position, NewsListCallback callback) {
        super(IRequest.Priority.IMMEDIATE);

        requestInfo = position;
        this.callback = callback;

        this.pgType = position.source.title;
        this.slotId = position.source.hashedId;
        this.slotType = position.source.sizeLimit;
        // The interface version is fixed here rather than read from the request info.
        this.apiVersion = "3.0.4";
        this.srcUrl = position.source.slotIdValue;
        this.newsType = position.source.appIdValue;
        this.pgNum = position.source.weight + "";

        this.adCount = position.adCount + "";

        this.appId = position.appId + "";
        this.tagId = position.positionId + "";
    }

    /**
     * Writes this request's values into the shared static JSON and copies it into paramsJson while
     * still holding the class lock, so concurrent requests cannot mix their slot fields into the
     * captured string.
     */
    private void putBaseParams(String slotId,
            int slotType, String srcUrl,
            String apiVersion) {
        synchronized (AdInfoRequest.class) {
            // Device fields are collected only on first use; later calls reuse them and refresh
            // only the keys below.
            if (baseParams == null) {
                baseParams = buildDeviceJson();
            }

            try {
                baseParams.put("slotid", slotId);
                baseParams.put("slottype", slotType);
                baseParams.put("srcurl", srcUrl);
                baseParams.put("apiver", apiVersion);
                String province = AdConfig.getProvince();
                String city = AdConfig.getCity();
                // An empty or null province or city is sent as the text "null".
                baseParams.put("province", TextUtils.isEmpty(province) ? "null" : province);
                baseParams.put("city", TextUtils.isEmpty(city) ? "null" : city);
                baseParams.put("ttaccid", sharedSnapshot.accountId);
                baseParams.put("basestation", AdConfig.getBaseStation());

                baseParams.put("appid", AdUtils.toNullString(appId));
                baseParams.put("tagid", AdUtils.toNullString(tagId));

                baseParams.put("aaid", AdConfig.getAaid());
                baseParams.put("oaid", AdConfig.getOaid());
                baseParams.put("hispidc", AdConfig.getHisPidc());
                baseParams.put("hispid", AdConfig.getHisPid());
                baseParams.put("hiscidc", AdConfig.getHisCidc());
                baseParams.put("hiscid", AdConfig.getHisCid());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Captured inside the lock because another request may overwrite baseParams as soon as
            // the lock is released.
            paramsJson = baseParams.toString();
        }
    }

    /**
     * Runs on the calling thread, because call.execute blocks until a reply arrives or the call
     * fails.
     */
    @Override
    protected void execute() {

        // 请求信息相关的参数要动态配置
        putBaseParams(slotId, slotType,
                AdUtils.toNullString(srcUrl), apiVersion);

        // Every value passes through AdUtils.toNullString except param, the fixed deep-link flag,
        // and the aaid to hiscid block.
        Map<String, String> params = new HashMap<>();

        params.put("pgtype", AdUtils.toNullString(pgType));
        params.put("newstype", AdUtils.toNullString(newsType));
        params.put("url", AdUtils.toNullString(srcUrl));
        params.put("pgnum", AdUtils.toNullString(pgNum));
        params.put("reqtype", AdUtils.toNullString(reqType)); // 请求类型
        params.put("idx", AdUtils.toNullString(idx));
        params.put("adcount", AdUtils.toNullString(adCount));  // 广告数量
        params.put("advps", AdUtils.toNullString(advPs));
        // A tab-separated line of app and device values built by refreshSnapshot.
        params.put("param", refreshSnapshot());
        // The position and installtime form fields carry the snapshot province and brand, the same
        // values the device JSON stores under those keys.
        params.put("position", AdUtils.toNullString(sharedSnapshot.province));
        params.put("installtime", AdUtils.toNullString(sharedSnapshot.brand));
        params.put("issupdeeplink", "1");
        params.put("total_num", AdUtils.toNullString(totalNum));
        params.put("refresh_num", AdUtils.toNullString(refreshNum));
        params.put("brushidx", AdUtils.toNullString(brushIdx));
        params.put("paramjson", AdUtils.toNullString(paramsJson));
        params.put("isfirstbrush", AdUtils.toNullString(isFirstBrush));
        params.put("hbasejson", AdUtils.toNullString(AdConfig.getCacheString("ad_tag_info", "")));
        params.put("req_num", AdUtils.toNullString(reqNum));
        // Sends back the callback_params string that was saved under key_adv_cache_time after the
        // last successful reply.
        params.put("callback_params", AdUtils.toNullString(AdUtils.getTimestampedValue("key_adv_cache_time")));

        // appid
        params.put("appid", AdUtils.toNullString(appId));
        params.put("tagid", AdUtils.toNullString(tagId));

        params.put("aaid", AdConfig.getAaid());
        params.put("oaid", AdConfig.getOaid());
        params.put("hispidc", AdConfig.getHisPidc());
        params.put("hispid", AdConfig.getHisPid());
        params.put("hiscidc", AdConfig.getHisCidc());
        params.put("hiscid", AdConfig.getHisCid());

        params.put("srcplat", AdUtils.toNullString(AdConfig.getSrcPlat()));
        params.put("srcqid", AdUtils.toNullString(AdConfig.getSrcQid()));

        String url = AdConfig.getCacheUrl();
        AdApi apiService = ServiceLocator.get(AdApiProvider.class).getApi();

        // The whole map is encrypted by EncryptHelper.encryptMap before posting.
        Call<InformationEntity> call = apiService.postInformation(
                url, EncryptHelper.encryptMap(params));
        List<NewsEntity> newsEntityList = null;
        Response<InformationEntity> response = null;
        InformationEntity info = null;
        // Any Throwable is logged and leaves response null, which falls through to a callback with
        // a null list.
        try {
            response = call.execute();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (response != null && response.isSuccessful()) {
            info = response.body();

            // Only a non-null body is processed; its data list, which may itself be null, is what
            // the callback receives.
            if (info != null) {
                AdDataProcessor processor = AdDataProcessor.getInstance(AdConfig.getContext());
                processor.processInfo(info);

                newsEntityList = info.getData();
                // Saved so the next request sends it as callback_params.
                AdUtils.saveTimestampedValue("key_adv_cache_time", info.getCallback_params());
            }
        }

        // Reached on every path, so a null list means the request produced no data.
        if (callback != null) {
            callback.onNewsLoaded(newsEntityList);
        }
    }

    /**
     * Joins ten values with tabs in a fixed order; string concatenation turns a null member into
     * "null", so a null qid yields "...\tnull\t...".
     */
    private String refreshSnapshot() {
        String softType = sharedSnapshot.appCode;
        String softName = sharedSnapshot.appCodeAndroid;
        String imei = sharedSnapshot.oaidSecondary;
        String qid = sharedSnapshot.appQid;
        String typeId = sharedSnapshot.appTypeId;
        String appVersion = sharedSnapshot.appVersion;
        // Prefixes the release, so release "10" gives "Android 10".
        String os = "Android " + sharedSnapshot.osRelease;
        String ttAccId = sharedSnapshot.accountId;
        String channel = AdConfig.getAppChannelName();
        String deviceId = sharedSnapshot.deviceId;
        return softType + "\t" + softName + "\t" + imei
                + "\t" + qid + "\t" + typeId + "\t" + appVersion + "\t" + os
                + "\t" + ttAccId + "\t" + channel + "\t" + deviceId;
    }

    /**
     * Slot width and height are always sent as zero, and a null SDK version name is stored under
     * "is" as the text "null".
     */
    private JSONObject buildDeviceJson() {
        JSONObject deviceJson = new JSONObject();

        try {
            deviceJson.put("slotheight", 0);
            deviceJson.put("slotwidth", 0);
            deviceJson.put("deviceid", sharedSnapshot.deviceId);
            deviceJson.put("devicetype", sharedSnapshot.flag);
            deviceJson.put("vendor", sharedSnapshot.manufacturer);
            deviceJson.put("model", sharedSnapshot.deviceModel);
            deviceJson.put("devicewidth", sharedSnapshot.screenWidth);
            deviceJson.put("deviceheight", sharedSnapshot.screenHeight);
            deviceJson.put("imei", sharedSnapshot.oaidSecondary);
            deviceJson.put("os", sharedSnapshot.osName);
            deviceJson.put("osver", sharedSnapshot.osRelease);
            deviceJson.put("mac", sharedSnapshot.identifier);
            deviceJson.put("network", sharedSnapshot.networkType);
            deviceJson.put("operatortype", sharedSnapshot.operatorType);
            deviceJson.put("softtype", sharedSnapshot.appCode);
            deviceJson.put("softname", sharedSnapshot.appCodeAndroid);
            deviceJson.put("position", sharedSnapshot.province);
            deviceJson.put("qid", sharedSnapshot.appQid);
            deviceJson.put("typeid", sharedSnapshot.appTypeId);
            deviceJson.put("appver", sharedSnapshot.appVersion);
            deviceJson.put("currentcache", "-1");
            deviceJson.put("lat", sharedSnapshot.latitude);
            deviceJson.put("lng", sharedSnapshot.longitude);
            deviceJson.put("coordtime", sharedSnapshot.timestamp);
            deviceJson.put("useragent", sharedSnapshot.channel);
            deviceJson.put("is", sharedSnapshot.sdkVersionName == null ? "null" : sharedSnapshot.sdkVersionName);
            deviceJson.put("dip", sharedSnapshot.density);
            deviceJson.put("density", sharedSnapshot.densityDpi);
            deviceJson.put("orientation", sharedSnapshot.reserved);
            deviceJson.put("installtime", sharedSnapshot.brand);
            deviceJson.put("issupdeeplink", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return deviceJson;
    }

}
