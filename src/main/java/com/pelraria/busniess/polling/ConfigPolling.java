/*
 * Polls the config endpoint and feeds its polling_interval back into BasePolling, so the server's
 * answer sets how often this poller's timer runs. Each non-empty response is also kept in the
 * public lastResponse for other code to read.
 */
package com.pelraria.busniess.polling;

import android.text.TextUtils;

import com.pelraria.business.UrlConstants;
import com.pelraria.business.app.user.UserManager;
import com.pelraria.business.encrypt.EncryptHelper;
import com.pelraria.business.request.ApiService;
import com.pelraria.business.request.RetrofitClient;
import com.pelraria.busniess.polling.bean.PollingConfigInfo;
import com.pelraria.busniess.polling.config.PollingConfigParser;
import retrofit2.Response;

import java.util.HashMap;
import java.util.Map;

public class ConfigPolling  extends BasePolling {

    private static ConfigPolling instance;
    public static String lastResponse = "";

    private ConfigPolling() {}

    public static ConfigPolling getInstance() {
        if (instance == null) {
            synchronized (ConfigPolling.class) {
                if (instance == null) {
                    instance = new ConfigPolling();
                }
            }
        }
        return instance;
    }

    @Override
    protected rx.Observable<Response<String>> createRequest() {
        ApiService service = RetrofitClient.createServiceAlt(ApiService.class);
        // Logged-out requests send "null" as the account id and "0" for haslogin.
        String accid = "null";
        String haslogin = "0";
        if (UserManager.isLoggedIn()) {
            accid = UserManager.getAccountId();
            haslogin = "1";
        }
        String version = UserManager.getAppVer();
        String position = UserManager.getPosition();
        Map<String, String> params = new HashMap<>();
        params.put("ttaccid", accid);
        params.put("version", version);
        params.put("position", position);
        params.put("haslogin", haslogin);
        Map<String, String> extra = UserManager.getExtraParams();
        // Extra params are added last, so any key they share with the four above replaces the
        // value set here.
        params.putAll(extra);
        // The whole map, extra params included, is encrypted before posting.
        Map<String, String> encrypted = EncryptHelper.encryptMap(params);
        return service.postResponse(UrlConstants.CONFIG_URL, encrypted);
    }

    @Override
    protected void onDataReceived(String data) {
        PollingConfigInfo config = parseConfig(data);
        // The config is applied before lastResponse is updated, and a null config leaves the
        // interval as it is.
        applyConfig(config);
        if (!TextUtils.isEmpty(data)) {
            ConfigPolling.lastResponse = data;
        }
    }

    private PollingConfigInfo parseConfig(String data) {
        PollingConfigParser parser = new PollingConfigParser();
        return parser.parseConfig(data);
    }

    private void applyConfig(PollingConfigInfo config) {
        if (config == null) return;
        // Goes through onIntervalChanged, so a value below 300 or equal to the current interval
        // changes nothing.
        onIntervalChanged(config.getPolling_interval());
    }

    @Override
    protected String getIntervalKey() {
        return "queue_request_interval";
    }

    @Override
    protected String getSourceName() {
        return "polling";
    }
}
