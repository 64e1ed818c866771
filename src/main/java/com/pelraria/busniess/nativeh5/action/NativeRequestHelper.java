package com.pelraria.busniess.nativeh5.action;

import android.net.Uri;
import android.text.TextUtils;

import com.pelraria.business.UrlConstants;
import com.pelraria.business.common.storage.prefs.ConfigStore;
import com.pelraria.business.encrypt.EncryptHelper;
import com.pelraria.business.request.ApiRequest;
import com.pelraria.business.request.StringCallback;
import com.pelraria.busniess.nativeh5.dsbridge.CompletionHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests an H5 page makes through the app (nativeRequestAsync), so they carry the app's common
 * params, encryption and signing. Only hosts on the whitelist are served: the app's own server
 * and the domains the config poll stores under "polling_protocol_validates_domain".
 */
public class NativeRequestHelper {

    private static final String SERVER_HOST = Uri.parse(UrlConstants.CONFIG_URL).getHost();

    /**
     * params: url, data (an object of form fields). Completes with {result: the encrypted reply},
     * as uploadNewsIntoScreenLogAsync does; a host off the whitelist fails.
     */
    public static void request(JSONObject object, final CompletionHandler handler) {
        JSONObject params = object.optJSONObject("params");
        if (params == null) {
            return;
        }
        String url = params.optString("url");
        if (!isHostAllowed(url)) {
            handler.fail("接口host不在白名单内");
            return;
        }
        Map<String, String> form = new HashMap<>();
        JSONObject data = params.optJSONObject("data");
        if (data != null) {
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                form.put(key, data.optString(key));
            }
        }
        ApiRequest.sendEncrypted(url, form, new StringCallback() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("result", EncryptHelper.encryptString(result));
                    handler.complete(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * True when the url's host is the app server's host or one of the whitelisted domains or a
     * subdomain of one.
     */
    public static boolean isHostAllowed(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        if (host.equalsIgnoreCase(SERVER_HOST)) {
            return true;
        }
        for (String domain : getWhitelist()) {
            if (host.equalsIgnoreCase(domain) || host.toLowerCase().endsWith("." + domain.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The stored value is a JSON array of domains or a comma-separated list.
     */
    private static List<String> getWhitelist() {
        List<String> domains = new ArrayList<>();
        String value = ConfigStore.getString("polling_protocol_validates_domain", "").trim();
        if (TextUtils.isEmpty(value)) {
            return domains;
        }
        try {
            if (value.startsWith("[")) {
                JSONArray array = new JSONArray(value);
                for (int i = 0; i < array.length(); i++) {
                    addDomain(domains, array.optString(i));
                }
            } else {
                for (String domain : value.split(",")) {
                    addDomain(domains, domain);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return domains;
    }

    private static void addDomain(List<String> domains, String domain) {
        String trimmed = domain.trim();
        if (!TextUtils.isEmpty(trimmed)) {
            domains.add(trimmed);
        }
    }
}
