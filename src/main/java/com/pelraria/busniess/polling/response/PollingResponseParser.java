/*
 * Parses an ad polling response: it passes adv_polling_interval to the listener, hands the advs
 * object to AdUtils, and records in a comma-joined buffer the names of sections that were absent.
 * Each parse call clears the buffer first, and finishBuffer then turns it into resultString.
 */
package com.pelraria.busniess.polling.response;

import com.pelraria.business.stats.ErrorReporter;
import com.pelraria.busniess.polling.callback.PollingIntervalListener;

import org.json.JSONObject;

/**
 * 轮询响应解析器
 */
public class PollingResponseParser {

    private static final String TAG = "a";

    private PollingIntervalListener listener;

    private StringBuilder adsBuffer = new StringBuilder();
    private String resultString;

    public PollingResponseParser(PollingIntervalListener listener) {
        this.listener = listener;
    }

    /**
     * Invalid JSON is reported under ad_polling and returns before finishBuffer, so resultString
     * keeps the value from the previous call.
     */
    public void parse(String responseJson) {
        adsBuffer.setLength(0);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(responseJson);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.reportError("ad_polling", "00001", "", e.getMessage());
            return;
        }

        try {
            if (hasKey(jsonObject, "adv_polling_interval")) {
                // optLong yields 0 when the value is not numeric, and that 0 is still passed to
                // the listener.
                long intervalSeconds = jsonObject.optLong("adv_polling_interval");
                listener.onIntervalChanged(intervalSeconds);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        parseAdvs(jsonObject);
        finishBuffer();
    }

    /**
     * Returns early after handing on a valid advs object; a missing advs, or one that is not an
     * object, appends its name instead.
     */
    private void parseAdvs(JSONObject json) {
        try {
            if (hasKey(json, "advs")) {
                JSONObject advsJson = json.optJSONObject("advs");
                if (advsJson != null) {
                    android.support.shadow.utils.AdUtils.parseAdPosition(advsJson);
                    return;
                }
            }
            appendAdvName("advs");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void finishBuffer() {
        // Drops the trailing comma, turning "advs," into "advs".
        if (adsBuffer.length() > 0 && adsBuffer.toString().endsWith(",")) {
            adsBuffer.deleteCharAt(adsBuffer.length() - 1);
        }
        resultString = adsBuffer.toString();
    }

    private boolean hasKey(JSONObject json, String key) {
        return json != null && json.has(key);
    }

    private void appendAdvName(String advName) {
        adsBuffer.append(advName).append(",");
    }
}
