package com.pelraria.business;

import android.app.Application;
import android.content.Context;

/**
 * Process-wide holder for the Application, its context and the debug flag. AppBootstrap fills it
 * first thing at start-up; everything else only reads it.
 */
public class AppContextProvider {
    private static Application application;
    private static Context context;
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isDebug() {
        return debugMode;
    }

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }
}
