/*
 * Fetches an "ext" value for ad requests and keeps it in memory and in ConfigStore, reading the
 * stored value back at construction so getExt has a value before any fetch. fetch sends a request
 * only when none is running, at least 5000 ms have passed since the last successful fetch, and the
 * location or source values differ from the ones last sent. The callback field ties fetch to each
 * activity resume.
 */
package com.pelraria.busniess.polling;

import android.app.Activity;
import android.support.shadow.AdConfig;
import android.text.TextUtils;

import com.pelraria.business.UrlConstants;
import com.pelraria.business.app.base.LifecycleHooks;
import com.pelraria.business.common.storage.prefs.ConfigStore;
import com.pelraria.business.request.ApiService;
import com.pelraria.business.request.RetrofitClient;
import retrofit2.Response;

import java.util.Map;

import org.json.JSONObject;

import rx.Subscriber;

public class AdvFixManager {

    private static AdvFixManager instance;
    private boolean fetching;
    private String adExt;

    private final String lastGetTimeKey = "srcqid_last_get_time";
    private final String extKey = "adv_fix_ext";
    private final String latKey = "adv_fix_lat";
    private final String lngKey = "adv_fix_lng";
    private final String srcPlatKey = "adv_srcplat";
    private final String srcQidKey = "adv_srcqid";
    private final String emptyValue = "";
    /**
     * Throttle window in milliseconds, measured from the last successful response rather than the
     * last attempt.
     */
    private final long minIntervalMs = 5000;

    private AdvFixManager() {
        adExt = ConfigStore.getString(extKey, emptyValue);
    }

    public static AdvFixManager getInstance() {
        if (instance == null) {
            synchronized (AdvFixManager.class) {
                if (instance == null) {
                    instance = new AdvFixManager();
                }
            }
        }
        return instance;
    }

    public void fetch() {
        if (fetching) {
            return;
        }
        long lastGetTime = ConfigStore.getLong(lastGetTimeKey, 0L);
        long now = System.currentTimeMillis();
        // Example: a success stored at time T blocks fetches until T+5000. A failed request stores
        // no time, so only the value check below holds back another attempt.
        if (now - lastGetTime < minIntervalMs) {
            return;
        }
        String latitude = getLatitude();
        String longitude = getLongitude();
        String srcPlat = AdConfig.getSrcPlat();
        String srcQid = AdConfig.getSrcQid();
        String cachedLat = ConfigStore.getString(latKey, "");
        String cachedLng = ConfigStore.getString(lngKey, "");
        // The cached location defaults are empty, while getLatitude and getLongitude never return
        // empty, so the first fetch with nothing cached always gets past this check.
        String cachedSrcPlat = ConfigStore.getString(srcPlatKey, "null");
        String cachedSrcQid = ConfigStore.getString(srcQidKey, "null");
        if (cachedLat.equals(latitude)
                && cachedLng.equals(longitude)
                && srcPlat.equals(cachedSrcPlat)
                && srcQid.equals(cachedSrcQid)) {
            return;
        }
        // The values are cached before the response arrives, so a later fetch with the same
        // location and source returns early even if this request fails.
        fetching = true;
        ConfigStore.putString(latKey, latitude);
        ConfigStore.putString(lngKey, longitude);
        ConfigStore.putString(srcPlatKey, srcPlat);
        ConfigStore.putString(srcQidKey, srcQid);
        Map<String, String> params = AdConfig.buildParams();
        ApiService service = RetrofitClient.createServiceAlt(ApiService.class);
        rx.Observable<Response<String>> obs = service.postResponseAlt(UrlConstants.AD_FIX_URL, params);
        // Subscribing and observing both run on the io scheduler, so the callbacks below run off
        // the main thread and only update fields and ConfigStore.
        obs.subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.schedulers.Schedulers.io()).subscribe(new Subscriber<Response<String>>() {
            @Override
            public void onCompleted() {
                fetching = false;
            }

            @Override
            public void onError(Throwable e) {
                fetching = false;
            }

            @Override
            public void onNext(Response<String> response) {
                String data = response.body();
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject json = new JSONObject(data);
                        String code = json.optString("code");
                        // Only a response whose code is "1" and that carries a data object updates
                        // the stored ext and the success time; any other response leaves both
                        // unchanged.
                        if ("1".equals(code)) {
                            JSONObject dataJson = json.optJSONObject("data");
                            if (dataJson != null) {
                                if (dataJson.has("ext")) {
                                    adExt = dataJson.optString("ext");
                                }
                                // If data lacks "ext", the previous value is stored again and the
                                // success time still advances.
                                ConfigStore.putString(extKey, adExt);
                                ConfigStore.putLong(lastGetTimeKey, System.currentTimeMillis());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                fetching = false;
            }
        });
    }

    public String getExt() {
        return adExt;
    }

    private String getLatitude() {
        String latitude = AdConfig.getLatitude();
        // An empty latitude becomes "0.0", so the comparison in fetch never receives an empty
        // string from this side; getLongitude does the same.
        if (TextUtils.isEmpty(latitude)) {
            return "0.0";
        }
        return latitude;
    }

    private String getLongitude() {
        String longitude = AdConfig.getLongitude();
        if (TextUtils.isEmpty(longitude)) {
            return "0.0";
        }
        return longitude;
    }

    /**
     * Each activity resume calls fetch, and fetch's own checks decide whether a request is sent.
     */
    public LifecycleHooks.Callback callback = new LifecycleHooks.Callback() {
        @Override
        public void onResume(Activity activity) {
            fetch();
        }

        @Override
        public void onPause(Activity activity) {
        }
    };
}
