package com.pelraria.lib.common.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EncodeUtils {

    /**
     * URL-encodes the text as UTF-8, so characters such as emoji pass through to the server
     * unchanged. Null stays null.
     */
    public static String urlEncode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
