/*
 * Thin static wrapper over the xmcommon EncryptUtils: each method passes its argument straight to
 * the EncryptUtils method of the same name and returns that result unchanged.
 */
package com.pelraria.business.encrypt;

import com.xm.xmcommon.business.encrypt.EncryptUtils;

import java.util.Map;

/**
 * 加密工具入口
 */
public class EncryptHelper {

    /**
     * 加密参数
     */
    public static Map<String, String> encryptMap(Map<String, String> params) {
        return EncryptUtils.encryptMap(params);
    }

    /**
     * 从字符串构建加密参数
     */
    public static Map<String, String> mapFromString(String input) {
        return EncryptUtils.mapFromString(input);
    }

    /**
     * 加密字符串
     */
    public static String encryptString(String input) {
        return EncryptUtils.encryptString(input);
    }
}
