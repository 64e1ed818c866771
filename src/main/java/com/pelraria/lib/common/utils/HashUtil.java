/*
 * Hashes text with MD5 over its UTF-8 bytes and renders the 16-byte digest as hex, two digits per
 * byte.
 */
package com.pelraria.lib.common.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

    /**
     * The MD5 of the text's UTF-8 bytes as 32 lower-case hex digits.
     */
    public static String hash(String text) throws NoSuchAlgorithmException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] digest = md5.digest(text.getBytes(Charset.forName("UTF-8")));
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // Masking gives an int in 0..255, so byte -1 prints ff and byte 7 prints 07.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
