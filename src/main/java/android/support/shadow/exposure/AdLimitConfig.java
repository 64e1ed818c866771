/*
 * Holds display limits per ad type and scene, parsed from a JSON array and keyed as type plus
 * scene. updateLimits replaces the whole static map on every call. Each valid entry becomes a
 * TrackingState whose retry count is the daily number and whose last time is the interval in
 * milliseconds.
 */
package android.support.shadow.exposure;

import android.support.shadow.tracking.TrackingState;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdLimitConfig {

    //默认场景id
    public static String DEFAULT_SCENE = "1";

    public static String SECOND_SCENE = "2";

    private static Map<String, TrackingState> limits = new HashMap<>();

    public static void updateLimits(JSONArray jsonArray) {
        // The map is cleared first, so a null or empty array leaves no limits at all.
        limits.clear();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    String type = jsonObject.optString("type");
                    String scenes = jsonObject.optString("scenes");
                    int dailyNumber = jsonObject.optInt("daily_number");
                    // The interval arrives in seconds and is stored in milliseconds, so 30 becomes
                    // 30000.
                    long timeInternval = jsonObject.optLong("interval") * 1000;
                    // Entries without a type or with a negative daily number are skipped. A
                    // missing daily_number reads as 0 and is still kept.
                    if (!TextUtils.isEmpty(type) && dailyNumber >= 0) {
                        TrackingState trackingState = new TrackingState();
                        trackingState.setRetryCount(dailyNumber);
                        trackingState.setLastTime(timeInternval);
                        limits.put(buildKey(type, scenes), trackingState);
                    }
                }
            }
        }
    }

    /**
     * For example, type "banner" with empty scenes gives "banner+1", and with scenes "2" gives
     * "banner+2". An empty type gives an empty key.
     */
    private static String buildKey(String type, String scene) {
        String key;
        if (TextUtils.isEmpty(type)) {
            key = "";
        } else if (TextUtils.isEmpty(scene)) {
            key = type + "+" + DEFAULT_SCENE;
        } else {
            key = type + "+" + scene;
        }
        return key;
    }

}
