package com.pelraria.lib.common.utils;

import com.pelraria.lib.common.network.dispatcher.RequestDispatcher;

/**
 * Creates the library's shared objects ahead of their first use, off the main thread.
 */
public class LibPreloader {

    public static void preload() {
        MainHandler.getInstance();
        RequestDispatcher.getInstance();
        DeviceIdUtils.getIdentifier();
    }
}
