package com.pelraria.lib.common.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * Parses a decimal int; text that is null or not a number gives 0.
     */
    public static int toInt(String str) {
        return toInt(str, 0);
    }

    /**
     * Parses a decimal int; text that is null or not a number gives defaultValue.
     */
    public static int toInt(String str, int defaultValue) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Parses a decimal long; text that is null or not a number gives 0.
     */
    public static long toLong(String str) {
        try {
            return Long.parseLong(str);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * Parses a float; text that is null or not a number gives 0.
     */
    public static float toFloat(String str) {
        if (str == null) {
            return 0f;
        }
        try {
            return Float.parseFloat(str);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /**
     * Cuts text longer than maxLength characters to its first maxLength characters, followed by
     * "..." when withDots is set. Null gives "".
     */
    public static String ellipsize(String str, int maxLength, boolean withDots) {
        if (str == null) {
            return "";
        }
        if (str.length() <= maxLength) {
            return str;
        }
        String cut = str.substring(0, maxLength);
        return withDots ? cut + "..." : cut;
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
