package com.pelraria.business.common.storage.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelraria.business.AppContextProvider;

/**
 * Persistent string cache that H5 pages write and read through the JS bridge. Kept in its own
 * SharedPreferences file, apart from the app's settings.
 */
public class CacheStore {
    private static final String PREFS_NAME = "h5_cache";
    private static CacheStore instance;

    private final SharedPreferences prefs;

    private CacheStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized CacheStore getInstance() {
        if (instance == null) {
            instance = new CacheStore(AppContextProvider.getContext());
        }
        return instance;
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String get(String key, String defValue) {
        return prefs.getString(key, defValue);
    }
}
