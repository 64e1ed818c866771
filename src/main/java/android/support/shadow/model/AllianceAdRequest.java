/*
 * Sends one blocking request for alliance feed ads and reports the result through
 * NewsLoadCallback. loadAllianceAds first builds the params JSON. initBaseParams copies device and
 * app fields from a class-wide baseParams that is built once under a class lock, and
 * fillRequestParams and loadAllianceAds then add slot, location, account and id values. The JSON
 * goes into an encrypted map under "paramjson" and is posted to the union URL. The response is
 * handed to AdDataProcessor before the callback fires, and its callback_params are saved for the
 * next request.
 */
package android.support.shadow.model;

import android.support.shadow.ServiceLocator;
import android.support.shadow.AdConfig;
import android.support.shadow.bean.GLCacheAdResponce;
import android.support.shadow.interfaces.AdApiProvider;
import android.support.shadow.interfaces.NewsLoadCallback;
import android.support.shadow.utils.AdUtils;
import android.text.TextUtils;

import com.pelraria.business.encrypt.EncryptHelper;
import com.pelraria.busniess.news.newsstream.bean.NewsEntity;
import retrofit2.Call;
import retrofit2.Response;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 界面信息流广告联盟
 */
public class AllianceAdRequest {

    private final AdRequestInfo adPosition;
    private NewsLoadCallback listener;

    /**
     * Created on the first call and kept for the instance, so a second load on the same instance
     * overwrites the same keys.
     */
    private JSONObject params;
    /**
     * Shared by all instances and filled once per process; requests read it but never write to it
     * after that.
     */
    private static JSONObject baseParams;

    /**
     * These names are copied from baseParams into each params object. iscustomimei is put into
     * baseParams but is not listed here, so it does not reach the request.
     */
    private static String[] baseParamKeys = new String[]{
            "slotheight",
            "slotwidth",
            "deviceid",
            "devicetype",
            "vendor",
            "model",
            "devicewidth",
            "deviceheight",
            "imei",
            "os",
            "osver",
            "mac",
            "network",
            "operatortype",
            "softtype",
            "softname",
            "qid",
            "typeid",
            "appver",
            "useragent",
            "apiver",
            "is",
            "dip",
            "orientation",
            "issupdeeplink",
            "density",
            "installtime",
            "req_num",
            "srcurl"
    };

    public AllianceAdRequest(AdRequestInfo adPosition, NewsLoadCallback loadCallback) {
        this.adPosition = adPosition;
        this.listener = loadCallback;
    }

    /**
     * Blocks the calling thread until the response arrives. onLoaded gets the list only when the
     * response is successful, has a body and carries non-empty data. Every other outcome goes to
     * onLoadFailed, including any exception in the call, in processing or in onLoaded itself.
     */
    public void loadAllianceAds() {

        // sizeLimit is sent as slottype, and currentcache is fixed at 0 for this request.
        fillRequestParams(adPosition.source.hashedId, adPosition.source.sizeLimit, 0);  // 设置广告位参数

        try {
            // The value read here is the one saved under the same key from the previous response.
            params.put("callback_params", AdUtils.toNullString(AdUtils.getTimestampedValue("key_adv_alliance_time")));
            params.put("appid", AdUtils.toNullString(adPosition.appId));
            params.put("tagid", AdUtils.toNullString(adPosition.positionId));
            params.put("oaid", AdConfig.getOaid());
            params.put("aaid",AdConfig.getAaid());
        } catch (Exception e) {
            // A failure here keeps whatever keys were put so far; params only needs to be non-null
            // for the toString below.
            params = params == null ? new JSONObject() : params;
        }

        String toString = params.toString();

        HashMap<String, String> request = new HashMap<String, String>(1);
        request.put("paramjson",toString);
        String unionUrl = AdConfig.getUnionUrl();
        Call<GLCacheAdResponce> retrofitCall = ServiceLocator.get(AdApiProvider.class).getApi().postCacheAd(unionUrl, EncryptHelper.encryptMap(request));
        try {
            Response<GLCacheAdResponce> execute = retrofitCall.execute();
            GLCacheAdResponce body = execute.body();
            if (execute.isSuccessful() && body != null) {
                // Processing runs before the data check, so it also runs for a successful response
                // whose list is empty.
                AdDataProcessor.getInstance(AdConfig.getContext()).processCacheResponse(body, true);
                List<NewsEntity> data = body.getData();
                // Saved even when data is empty, so the next request sends this response's
                // callback_params.
                AdUtils.saveTimestampedValue("key_adv_alliance_time", body.getCallback_params());
                if (data != null && !data.isEmpty()) {
                    listener.onLoaded(data);
                } else {
                    listener.onLoadFailed();
                }
            } else {
                listener.onLoadFailed();
            }
        } catch (Exception e) {
            listener.onLoadFailed();
        }

    }

    /**
     * 设置请求参数
     */
    private void fillRequestParams(String slotId, int slotType, int currentCache) {

        // All puts share one try, so an exception skips the remaining keys but keeps those already
        // written in params.
        try {

            initBaseParams();

            params.put("slotid", slotId);

            params.put("slottype", slotType);  // 有可能不是125

            String ttaccid;
            // Only a tourist sends its account id here; any other user sends the literal "null".
            if (AdConfig.isTourist(AdConfig.getContext())) {
                ttaccid = AdConfig.getAccountId(AdConfig.getContext());
            } else {
                ttaccid = "null";
            }
            params.put("ttaccid", ttaccid);

            params.put("currentcache", currentCache + "");

            params.put("lat", AdConfig.getLatitude() + "");
            params.put("lng", AdConfig.getLongitude() + "");
            params.put("coordtime", AdConfig.getCurrentTimeMillisText() + "");

            // position takes the raw province, while the province key below replaces an empty
            // value with "null".
            params.put("position", AdConfig.getProvince());

            params.put("adcount", adPosition.adCount + "");
            String province = AdConfig.getProvince();
            String city = AdConfig.getCity();
            params.put("province", TextUtils.isEmpty(province) ? "null" : province);
            params.put("city", TextUtils.isEmpty(city) ? "null" : city);

            params.put("basestation", AdConfig.getBaseStation());

            params.put("hispidc", AdConfig.getHisPidc());
            params.put("hispid", AdConfig.getHisPid());
            params.put("hiscidc", AdConfig.getHisCidc());
            params.put("hiscid", AdConfig.getHisCid());

            params.put("srcplat", AdConfig.getSrcPlat());
            params.put("srcqid", AdConfig.getSrcQid());

        } catch (Exception e) {
            params = params == null ? new JSONObject() : params;
        }

    }

    /**
     * 拿到预置参数
     */
    private void initBaseParams() {

        try {

            // The outer test skips the lock once baseParams exists. The inner test stops a thread
            // that waited on the lock from building it a second time.
            if (baseParams == null) {

                synchronized (AllianceAdRequest.class) {

                    if (baseParams == null) {

                        // baseParams is assigned before the puts, so after a thrown put it keeps
                        // only the keys written so far and is not built again.
                        baseParams = new JSONObject();

                        baseParams.put("slotheight", 0);
                        baseParams.put("slotwidth", 0);

                        baseParams.put("deviceid", AdConfig.getDeviceId() + ""); // 设备id
                        baseParams.put("devicetype", "1");
                        baseParams.put("vendor", AdConfig.getManufacturer() + "");
                        baseParams.put("model", AdConfig.getDeviceModel() + "");
                        baseParams.put("devicewidth", AdConfig.getScreenWidth() + "");
                        baseParams.put("deviceheight", AdConfig.getScreenHeight() + "");
                        // Index 1 of the pair is sent as imei and index 0 as iscustomimei.
                        String[] idpair = AdConfig.getIdPair();
                        baseParams.put("imei", idpair[1]);
                        baseParams.put("os", AdConfig.getOs() + "");
                        baseParams.put("osver", AdConfig.getOsRelease() + "");
                        baseParams.put("mac", AdConfig.getIdentifier(AdConfig.getContext()) + "");
                        baseParams.put("network", AdConfig.getNetworkTypeValue());
                        baseParams.put("operatortype", AdConfig.getNetworkType(AdConfig.getContext()) + "");
                        baseParams.put("softtype", AdConfig.getAppCode() + "");
                        baseParams.put("softname", AdConfig.getAppCodeAndroid() + "");
                        baseParams.put("qid", AdConfig.getAppQid() + "");
                        baseParams.put("typeid", AdConfig.getAppTypeId() + "");
                        baseParams.put("appver", AdConfig.getAppVersion() + "");
                        baseParams.put("useragent", AdConfig.getChannel() + "");
                        baseParams.put("apiver", "3.0.4");
                        baseParams.put("is", AdConfig.getSdkVersionName() + "");
                        baseParams.put("dip", AdConfig.getDensity() + "");
                        baseParams.put("orientation", "0");
                        baseParams.put("issupdeeplink", "1");
                        baseParams.put("density", AdConfig.getDensityDpi() + "");
                        baseParams.put("installtime",AdConfig.getBrandName() + "");
                        baseParams.put("req_num", "null");
                        baseParams.put("srcurl", "null");
                        baseParams.put("iscustomimei",idpair[0]);
                    }

                }
            }

            if (params == null) {
                // Copies only the baseParamKeys names from the shared object, so later puts on
                // params never change baseParams.
                params = new JSONObject(baseParams, baseParamKeys);
            }

        } catch (Exception e) {
            // On any failure the request still gets an empty object rather than null.
            if (params == null) {
                params = new JSONObject();
            }
        }
    }

}
