package com.pelraria.busniess.nativeh5.action;

import com.pelraria.business.request.ApiRequest;
import com.pelraria.business.request.StringCallback;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts the news items an H5 page showed on screen (uploadNewsIntoScreenLogAsync) to the page's log
 * url. The caller checks the url against the whitelist first.
 */
public class ScreenLogUploader {

    /**
     * The items go out as one "show" field holding the JSON array text, with the app's common
     * params. The reply, or the failure text, reaches the callback.
     */
    public static void upload(String url, JSONArray items, StringCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("show", items != null ? items.toString() : "");
        ApiRequest.sendEncrypted(url, params, callback);
    }
}
