package com.pelraria.lib.common.utils;

import android.provider.Settings;

import com.pelraria.business.AppContextProvider;

public class DeviceIdUtils {

    private static volatile String identifier;

    /**
     * The device's ANDROID_ID, read once and kept ("" when the system has none).
     */
    public static String getIdentifier() {
        if (identifier == null) {
            String id = Settings.Secure.getString(AppContextProvider.getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            identifier = id == null ? "" : id;
        }
        return identifier;
    }
}
