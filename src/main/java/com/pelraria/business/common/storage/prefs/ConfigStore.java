/*
 * Static typed get and put helpers over one private SharedPreferences file. Every call looks the
 * file up again through the context AppContextProvider returns, so nothing is held here and there
 * is no instance to create.
 */
package com.pelraria.business.common.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelraria.business.AppContextProvider;

/**
 * The app's key-value settings, in one SharedPreferences file. Usable as soon as
 * AppContextProvider holds the context.
 */
public class ConfigStore {
    private static final String PREFS_NAME = "app_config";

    /**
     * Resolved on each call rather than kept in a field, so a store only needs the context to be
     * set by the time it is first used.
     */
    private static SharedPreferences prefs() {
        return AppContextProvider.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply() changes the in-memory values at once and writes to disk in the background, so a
        // get right after sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /**
     * Once a key is removed, later gets return their defValue again.
     */
    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
