package com.pelraria.common.codec;

import android.util.Base64;

/**
 * Turns bytes into text that can travel as a request parameter (Base64, one line).
 */
public class ByteEncoder {

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
