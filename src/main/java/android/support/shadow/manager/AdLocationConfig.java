/*
 * Singleton that keeps the ad province, city and position, seeded from ConfigStore when it is
 * created and refreshed from the server at most once per hour. refresh runs on each foreground
 * event of lifecycleListener. It posts the encrypted AdConfig parameters to the location endpoint
 * on the RxJava io scheduler. When the response code is "1", it stores the new values and the
 * fetch time in ConfigStore. The refreshing flag stops overlapping requests and is cleared on
 * completion, on error and after a response is handled. getPosition returns the in-memory value.
 */
package android.support.shadow.manager;

import android.app.Activity;
import android.support.shadow.AdConfig;
import android.text.TextUtils;

import com.pelraria.business.UrlConstants;
import com.pelraria.business.app.base.LifecycleHooks;
import com.pelraria.business.common.storage.prefs.ConfigStore;
import com.pelraria.business.encrypt.EncryptHelper;
import com.pelraria.business.request.ApiService;
import com.pelraria.business.request.RetrofitClient;
import retrofit2.Response;

import java.util.Map;

import org.json.JSONObject;

public class AdLocationConfig {

    /**
     * Every foreground switch calls refresh, which throttles by time and by the refreshing flag,
     * so frequent app switches still cause at most one request per interval.
     */
    public LifecycleHooks.Callback lifecycleListener = new LifecycleHooks.Callback() {
        @Override
        public void onForeground(Activity activity) {
            refresh();
        }

        @Override
        public void onBackground(Activity activity) {
        }
    };
    private final String lastGetTimeKey = "srcqid_last_get_time";
    private final String provinceKey = "adv_province";
    private final String cityKey = "adv_city";
    private final String positionKey = "adv_position";
    private String province = "";
    private String city = "";
    private String position = "";
    private static AdLocationConfig instance;
    private boolean refreshing;
    /**
     * 60 * 60 * 1000 = 3,600,000 ms, the minimum gap measured against the stored last fetch time.
     */
    private final long refreshIntervalMs = 60 * 60 * 1000; // 1h

    private AdLocationConfig() {
        province = ConfigStore.getString(provinceKey, "");
        city = ConfigStore.getString(cityKey, "");
        position = ConfigStore.getString(positionKey, "");
    }

    public static AdLocationConfig getInstance() {
        // Double-checked creation: the outer check skips locking once an instance exists, and the
        // inner check stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (AdLocationConfig.class) {
                if (instance == null) {
                    instance = new AdLocationConfig();
                }
            }
        }
        return instance;
    }

    public void refresh() {
        if (refreshing) {
            return;
        }
        long lastGetTime = ConfigStore.getLong(lastGetTimeKey, 0L);
        // The stored time is written only after a data object is received, so a failed or rejected
        // request is retried on the next call. On first run the stored value is 0 and the check
        // passes. A call 30 minutes after a fetch returns here.
        if (System.currentTimeMillis() - lastGetTime < refreshIntervalMs) {
            return;
        }
        refreshing = true;
        Map<String, String> params = AdConfig.buildParams();
        ApiService service = RetrofitClient.createServiceAlt(ApiService.class);
        service.postResponseAlt(UrlConstants.ADV_LOCATION, EncryptHelper.encryptMap(params))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .subscribe(new rx.Subscriber() {
                    @Override
                    public void onCompleted() {
                        refreshing = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        refreshing = false;
                    }

                    @Override
                    public void onNext(Object o) {
                        // The raw Subscriber receives Object, so each emitted item is cast to
                        // Response<String> before handling.
                        handleResponse((Response<String>) (o));
                    }

                    public void handleResponse(Response<String> response) {
                        String str = response.body();
                        if (!TextUtils.isEmpty(str)) {
                            try {
                                JSONObject json = new JSONObject(str);
                                String code = json.optString("code");
                                if ("1".equals(code)) {
                                    json = json.optJSONObject("data");
                                    if (json != null) {
                                        // If any of the three keys is missing, the old values are
                                        // kept, but they are still written back and the fetch time
                                        // is updated, so that response still counts as this hour's
                                        // fetch.
                                        if (json.has("province") && json.has("city") && json.has("position")) {
                                            province = json.optString("province");
                                            city = json.optString("city");
                                            position = json.optString("position");
                                        }
                                        ConfigStore.putString(provinceKey, province);
                                        ConfigStore.putString(cityKey, city);
                                        ConfigStore.putString(positionKey, position);
                                        ConfigStore.putLong(lastGetTimeKey, System.currentTimeMillis());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Cleared here as well as in onCompleted and onError, so an empty body or
                        // a code other than "1" also ends the refresh without recording a fetch
                        // time.
                        refreshing = false;
                    }

                });
    }

    public String getPosition() {
        return position;
    }
}
