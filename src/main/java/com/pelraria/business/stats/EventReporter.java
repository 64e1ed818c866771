/*
 * Builds an xmlog LogEvent from six strings and hands it to the LogReporter singleton. Only
 * eventName is checked, so the other fields pass through as given, even when null or empty.
 */
package com.pelraria.business.stats;

import android.text.TextUtils;

import com.xm.xmlog.LogReporter;
import com.xm.xmlog.bean.LogEvent;

/**
 * 用户操作行为上报工具（基于 xmlog SDK）
 */

public class EventReporter {

    public static void report(String eventName, String type, String event, String url, String referUrl, String area) {
        // A null or empty event name silently drops the whole event.
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        LogEvent data = new LogEvent.Builder()
                .setEventName(eventName)
                .setType(type)
                .setEvent(event)
                .setUrl(url)
                .setReferUrl(referUrl)
                .setArea(area)
                .build();
        LogReporter.getInstance().report(data);
    }
}
