// Stand-in for the maker's xmcommon SDK, which no registry serves: encryption that returns its input.
package com.xm.xmcommon.business.encrypt;

public class XMEncryptUtil {

    private XMEncryptUtil() {
    }

    public static String encryptJavaBase64(String input) {
        return input;
    }
}
