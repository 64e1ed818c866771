/*
 * Builds the flat string map that goes with each ad request. It starts from the base map returned
 * by AdConfig.buildParams() and adds device, network, screen, user and configuration values on top
 * of it. A key that the base map already holds under one of these names is overwritten. Numbers
 * become strings by concatenation with "".
 */
package android.support.shadow.utils;

import android.support.shadow.AdConfig;

import com.device.hookdetect.DeviceNetInfo;
import com.pelraria.business.AppContextProvider;
import com.pelraria.business.app.user.UserManager;
import com.pelraria.lib.common.utils.NetworkUtil;
import com.pelraria.lib.common.utils.ScreenUtils;

import java.util.Map;

/**
 * Builds common ad request params.
 */
public class AdRequestParams {

    /**
     * Every value is a String; int results such as network type and screen size are turned into
     * text by appending "".
     */
    public static Map<String, String> buildAdRequestParams() {
        Map<String, String> params = AdConfig.buildParams();
        params.put("network", AdConfig.getNetworkTypeValue() + "");
        params.put("operatortype", AdConfig.getNetworkType(AppContextProvider.getContext()) + "");
        params.put("devicetype", "1");
        params.put("installtime", UserManager.getInstallTime());
        // Both "adsdkver" and "passBack" are sent as the literal four-letter text "null", not as a
        // Java null.
        params.put("adsdkver", "null");
        params.put("coordtime", AdConfig.getLocationInfo());
        params.put("packageName", AppContextProvider.getApplication().getPackageName());
        params.put("screenWidth", ScreenUtils.getScreenWidth(AppContextProvider.getContext()) + "");
        params.put("screenHeight", ScreenUtils.getScreenHeight(AppContextProvider.getContext()) + "");
        params.put("screenDensity", AdConfig.getDensityDpi());
        params.put("clientIp", DeviceNetInfo.getClientIp());
        params.put("mac", NetworkUtil.getMacAddress(AppContextProvider.getContext()));
        params.put("passBack", "null");
        params.put("useragent", UserManager.getUserAgent());
        params.put("imsi", UserManager.getImsi());
        // "ext" carries the polling config and "position" the SDK config, both read as strings
        // from AdConfig.
        params.put("ext", AdConfig.getPollingConfig());
        params.put("position", AdConfig.getSdkConfig());
        return params;
    }
}
