// Stand-in for the maker's xmcommon SDK, which no registry serves: encryption that leaves data as it is.
package com.xm.xmcommon.business.encrypt;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EncryptUtils {

    private EncryptUtils() {
    }

    public static Map<String, String> encryptMap(Map<String, String> params) {
        return params;
    }

    public static String encryptString(String input) {
        return input;
    }

    /**
     * Reads a JSON object ("{...}") or a query string ("a=1&b=2") into a map.
     */
    public static Map<String, String> mapFromString(String input) {
        Map<String, String> map = new HashMap<>();
        if (input == null) {
            return map;
        }
        String text = input.trim();
        if (text.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(text);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, json.optString(key));
                }
            } catch (JSONException e) {
                // not JSON after all: nothing to read
            }
            return map;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(Uri.decode(key), Uri.decode(value));
        }
        return map;
    }
}
