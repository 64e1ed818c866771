package com.pelraria.business.app.state;

/**
 * Whether this run is the first launch after install. AppBootstrap sets it at start-up.
 */
public class AppLaunchState {
    private static boolean firstOpen;

    public static void setFirstOpen(boolean isFirstOpen) {
        firstOpen = isFirstOpen;
    }

    public static boolean isFirstOpen() {
        return firstOpen;
    }
}
