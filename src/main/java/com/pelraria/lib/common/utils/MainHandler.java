package com.pelraria.lib.common.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * The one Handler on the main looper. post, postDelayed, postAtFrontOfQueue and removeCallbacks
 * are Handler's own.
 */
public class MainHandler extends Handler {

    private static volatile MainHandler instance;

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static MainHandler getInstance() {
        if (instance == null) {
            synchronized (MainHandler.class) {
                if (instance == null) {
                    instance = new MainHandler();
                }
            }
        }
        return instance;
    }
}
