package com.pelraria.lib.common.utils;

import android.os.SystemClock;

/**
 * Drops taps that come too soon after the last allowed one, across the whole app.
 */
public class ClickUtils {

    private static final long MIN_CLICK_INTERVAL = 500;

    private static long lastClickTime;

    /**
     * @return true when the click may be handled, false when it came within
     * MIN_CLICK_INTERVAL ms of the previous allowed click
     */
    public static synchronized boolean isClickAllowed() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
