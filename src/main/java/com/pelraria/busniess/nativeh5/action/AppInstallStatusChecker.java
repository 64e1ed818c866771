package com.pelraria.busniess.nativeh5.action;

import com.pelraria.business.AppContextProvider;
import com.pelraria.business.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers toGetAppInstallStatusAsync: which of the packages the page lists are installed.
 */
public class AppInstallStatusChecker {

    /**
     * params: package_list_and (array of package names), as appDownloadStatusSync takes. Returns
     * {data: [{pkgName, status}]} with status 1 installed, 0 not installed.
     */
    public Object check(JSONObject params) throws JSONException {
        JSONObject result = new JSONObject();
        JSONArray statusArray = new JSONArray();
        JSONArray packages = params != null ? params.optJSONArray("package_list_and") : null;
        if (packages != null) {
            for (int i = 0; i < packages.length(); i++) {
                String pkgName = packages.optString(i);
                JSONObject item = new JSONObject();
                item.put("pkgName", pkgName);
                item.put("status", AppUtils.isInstalled(AppContextProvider.getContext(), pkgName) ? 1 : 0);
                statusArray.put(item);
            }
        }
        result.put("data", statusArray);
        return result;
    }
}
