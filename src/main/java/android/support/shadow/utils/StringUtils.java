/*
 * Small string conversions for ad parameters: empty values become the literal "null" and booleans
 * become "1" or "0".
 */
package android.support.shadow.utils;

import android.text.TextUtils;

/**
 * String helpers.
 */
public class StringUtils {

    public static String orNullString(String val) {
        if (TextUtils.isEmpty(val)) return "null";
        return val;
    }

    public static String intToString(int val) {
        return "" + val;
    }

    public static String longToString(long val) {
        return val + "";
    }

    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        // Any text starting with "http", such as "httpdocs", returns true; null or "" returns
        // false.
        return url.startsWith("http") || url.startsWith("https");
    }

    public static String boolToString(boolean val) {
        return val ? "1" : "0";
    }
}
