/*
 * Caches the user's historical province and city names and ids from the server, mirrored into
 * ConfigStore so the constructor can load them again. Each time lifecycleCallback sees the app
 * come to the foreground, fetchHistory posts an encrypted request, skipping it when one is running
 * or the last successful fetch was under an hour ago. A reply with code "0" overwrites all four
 * fields, their stored copies and the fetch time together; the getters only read the in-memory
 * fields.
 */
package com.pelraria.business.common.manager;

import android.app.Activity;

import com.pelraria.business.UrlConstants;
import com.pelraria.business.app.base.LifecycleHooks;
import com.pelraria.business.common.storage.prefs.ConfigStore;
import com.pelraria.business.request.ApiRequest;
import com.pelraria.business.request.Request;
import com.pelraria.business.request.StringCallback;

import org.json.JSONObject;

public class CityHistoryManager {
    private static CityHistoryManager instance;

    /**
     * ConfigStore keys; the last one holds the time of the last successful fetch in milliseconds.
     */
    private final String provinceKey = "history_list_province";
    private final String provinceIdKey = "history_list_province_id";
    private final String cityKey = "history_list_city";
    private final String cityIdKey = "history_list_city_id";
    private final String lastGetTimeKey = "history_list_last_get_time";

    private String province;
    private String provinceId;
    private String city;
    private String cityId;
    private boolean fetching;

    /**
     * Public so it can be registered with LifecycleHooks; only onForeground acts.
     */
    public LifecycleHooks.Callback lifecycleCallback = new LifecycleHooks.Callback() {
        @Override
        public void onForeground(Activity activity) {
            fetchHistory();
        }

        @Override
        public void onBackground(Activity activity) {
        }
    };

    /**
     * Private so getInstance is the only way in; fields default to "" when nothing is stored.
     */
    private CityHistoryManager() {
        province = ConfigStore.getString(provinceKey, "");
        provinceId = ConfigStore.getString(provinceIdKey, "");
        city = ConfigStore.getString(cityKey, "");
        cityId = ConfigStore.getString(cityIdKey, "");
    }

    public static CityHistoryManager getInstance() {
        if (instance == null) {
            synchronized (CityHistoryManager.class) {
                if (instance == null) {
                    instance = new CityHistoryManager();
                }
            }
        }
        return instance;
    }

    private void fetchHistory() {
        if (fetching) {
            return;
        }
        // 一小时内最多拉取一次
        long lastGetTime = ConfigStore.getLong(lastGetTimeKey, 0L);
        // Example: a success at t=0 blocks fetches until t=3600000 ms; failures never write the
        // time, so the next foreground retries.
        if (System.currentTimeMillis() - lastGetTime < 3600000L) {
            return;
        }
        fetching = true;
        // Sends no params of its own; ApiRequest.send adds the common params, and with no sign
        // method set the signing type becomes null.
        ApiRequest.send(new Request.Builder()
                .setUrl(UrlConstants.HISTORY_CITY_URL)
                .setPost()
                .setEncryptJavaBase64()
                .build(), new StringCallback() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if ("0".equals(json.optString("code"))) {
                        JSONObject data = json.optJSONObject("data");
                        // If data is missing this throws, the catch logs it, and the old values
                        // stay.
                        province = data.optString("hispidc");
                        provinceId = data.optString("hispid");
                        city = data.optString("hiscidc");
                        cityId = data.optString("hiscid");
                        ConfigStore.putString(provinceKey, province);
                        ConfigStore.putString(provinceIdKey, provinceId);
                        ConfigStore.putString(cityKey, city);
                        ConfigStore.putString(cityIdKey, cityId);
                        ConfigStore.putLong(lastGetTimeKey, System.currentTimeMillis());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared after the try so both success and any exception free the next fetch.
                fetching = false;
            }
        });
    }

    public String getProvince() {
        return province;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getCity() {
        return city;
    }

    public String getCityId() {
        return cityId;
    }
}
