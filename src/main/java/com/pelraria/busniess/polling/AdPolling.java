/*
 * Polls the ad endpoint on the shared BasePolling schedule. Each tick posts the AdRequestParams
 * map, and every non-empty body goes to a PollingResponseParser built with this poller. Its
 * interval is saved under "adv_polling_interval", and errors are reported under "ad_polling".
 */
package com.pelraria.busniess.polling;

import android.support.shadow.utils.AdRequestParams;

import com.pelraria.business.UrlConstants;
import com.pelraria.business.request.ApiService;
import com.pelraria.business.request.RetrofitClient;
import com.pelraria.busniess.polling.response.PollingResponseParser;
import retrofit2.Response;

import java.util.Map;

public class AdPolling extends BasePolling {

    private PollingResponseParser adHandler;
    private static AdPolling instance;

    private AdPolling() {
        // Set only after the BasePolling constructor has already loaded the interval, so the super
        // constructor's steps run before this parser exists.
        adHandler = new PollingResponseParser(this);
    }

    public static AdPolling getInstance() {
        if (instance == null) {
            synchronized (AdPolling.class) {
                if (instance == null) {
                    instance = new AdPolling();
                }
            }
        }
        return instance;
    }

    @Override
    protected rx.Observable<Response<String>> createRequest() {
        Map<String, String> params = AdRequestParams.buildAdRequestParams();
        ApiService service = RetrofitClient.createServiceAlt(ApiService.class);
        return service.postResponseAlt(UrlConstants.AD_POLLING_URL, params);
    }

    @Override
    protected void onDataReceived(String data) {
        adHandler.parse(data);
    }

    @Override
    protected String getIntervalKey() {
        return "adv_polling_interval";
    }

    @Override
    protected void onAfterData(String data) {
    }

    @Override
    protected String getSourceName() {
        return "ad_polling";
    }
}
