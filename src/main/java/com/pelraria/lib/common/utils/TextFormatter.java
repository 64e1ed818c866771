package com.pelraria.lib.common.utils;

public class TextFormatter {

    /**
     * Display form of a user-entered text: null becomes "" and surrounding white space is removed.
     */
    public static String format(String text) {
        if (text == null) {
            return "";
        }
        return text.trim();
    }
}
