/*
 * Reads the device's connection state and identifiers from Android system services. One private
 * helper fetches the active network info, and both the connectivity check and the type classifier
 * use it. The SIM operator code is mapped to a small int, and the wlan0 hardware address is read
 * from the network interfaces. Each lookup falls back to a none or unknown code, or to an empty
 * string, when a service, network or interface is missing.
 */
package com.pelraria.lib.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkUtil {

    /**
     * These codes are private, so callers outside the class see only the raw ints 0 to 4 that
     * getNetworkType returns.
     */
    private static final int NETWORK_NONE = 0;
    private static final int NETWORK_WIFI = 1;
    private static final int NETWORK_2G = 2;
    private static final int NETWORK_3G = 3;
    private static final int NETWORK_4G = 4;

    /**
     * Return codes 0 to 3 of getOperatorType, private like the network codes.
     */
    private static final int OPERATOR_UNKNOWN = 0;
    private static final int OPERATOR_CHINA_MOBILE = 1;
    private static final int OPERATOR_CHINA_UNICOM = 2;
    private static final int OPERATOR_CHINA_TELECOM = 3;

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * The kind of the active connection: NETWORK_NONE, NETWORK_WIFI or the mobile generation
     * NETWORK_2G, NETWORK_3G, NETWORK_4G.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network that exists but is not connected, for example one still connecting, counts as
        // none.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // Any other transport, such as ethernet or bluetooth, is reported as none.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_NONE;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            // Every mobile subtype not listed above falls into 3G, including unknown or newer
            // subtypes; only LTE gives 4G.
            default:
                return NETWORK_3G;
        }
    }

    /**
     * The SIM's operator from its MCC+MNC: OPERATOR_CHINA_MOBILE, OPERATOR_CHINA_UNICOM,
     * OPERATOR_CHINA_TELECOM, or OPERATOR_UNKNOWN.
     */
    public static int getOperatorType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        // A null service or null code is settled here, because switching on a null String would
        // throw.
        if (operator == null) {
            return OPERATOR_UNKNOWN;
        }
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return OPERATOR_CHINA_MOBILE;
            case "46001":
            case "46006":
            case "46009":
                return OPERATOR_CHINA_UNICOM;
            case "46003":
            case "46005":
            case "46011":
                return OPERATOR_CHINA_TELECOM;
            default:
                return OPERATOR_UNKNOWN;
        }
    }

    /**
     * The hardware address of the wlan0 interface as "aa:bb:cc:dd:ee:ff", or "" when there is
     * none.
     */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Interfaces with other names are skipped; if none is named wlan0, the loop ends
                // and the method returns the empty string.
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                // An interface without a readable address gives "" at once, without looking at
                // later interfaces.
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Each byte becomes two lower-case hex digits joined by colons, so six bytes
                    // give 17 characters.
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // no readable interface
        }
        return "";
    }

    /**
     * Shared by isConnected and getNetworkType; it returns null when either the service or the
     * active network is absent.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
