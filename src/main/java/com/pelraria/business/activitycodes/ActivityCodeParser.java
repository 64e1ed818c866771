/*
 * Maps activity names to codes read from the XML asset "statistics/statistics_activity.xml",
 * parsing it once and caching the result in a static map. getActivityCode triggers the parse on
 * its first call, and every later call reads the cache. parseActivityCodes walks the pull-parser
 * events and records the "name" and "code" attributes of each "activity" start tag. If reading
 * fails, the stack trace is printed and whatever entries were collected before the failure are
 * returned.
 */
package com.pelraria.business.activitycodes;

import android.content.Context;
import android.util.Xml;

import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class ActivityCodeParser {
    /**
     * Null only until the first lookup. parseActivityCodes always returns a map, so a failed or
     * partial parse is cached too and the asset is never read again.
     */
    private static HashMap<String, String> mActivityCodes = null;

    private static HashMap<String, String> parseActivityCodes(Context context) {
        HashMap<String, String> activityCodes = new HashMap<>();
        try {
            InputStream activityCodeStream = context.getAssets().open("statistics/statistics_activity.xml");
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(activityCodeStream, "utf-8");

            int event = parser.getEventType();
            String id = null;
            String code = null;

            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        if ("activity".equals(parser.getName())) {
                            id = parser.getAttributeValue(null, "name");
                            code = parser.getAttributeValue(null, "code");
                            // Tags without a "name" are skipped. A missing "code" is stored as
                            // null, and a repeated name keeps the code of its last occurrence.
                            if (id != null) {
                                activityCodes.put(id, code);
                            }
                        }
                        break;

                    default:
                        break;
                }
                event = parser.next();
            }

            activityCodeStream.close();
        } catch (Exception e) {

            e.printStackTrace();
        }
        return activityCodes;
    }

    public static String getActivityCode(Context context, String activityName) {
        if (mActivityCodes == null) {
            mActivityCodes = parseActivityCodes(context);
        }

        // Returns null both for an unknown name and for a name whose tag had no "code" attribute.
        return mActivityCodes != null && mActivityCodes.containsKey(activityName) ? mActivityCodes.get(activityName) : null;
    }
}
