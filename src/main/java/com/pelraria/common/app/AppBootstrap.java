/*
 * Sets up app-wide base state. It registers the application and its context with
 * AppContextProvider with debug mode off, then initializes the URLs and the account manager, and
 * finally records whether this is the first launch. The first-open flag is read from stored
 * config, defaulting to true, and set to false on that first run.
 */
package com.pelraria.common.app;

import android.app.Application;
import android.content.Context;

import com.pelraria.business.AppContextProvider;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.app.config.UrlConfig;
import com.pelraria.business.app.state.AppLaunchState;
import com.pelraria.business.common.storage.prefs.ConfigStore;

/**
 * 应用层基础组件初始化
 */
public class AppBootstrap {

    public static void init(Application application) {
        Context context = application.getApplicationContext();
        initSdk(application, context);
        UrlConfig.initUrls(context, false);
        // The returned instance is discarded; the call is made only so the manager is obtained
        // with this context.
        AccountManager.getInstance(context);
        initFirstOpen();
    }

    private static void initSdk(Application application, Context context) {
        AppContextProvider.setDebugMode(false);
        AppContextProvider.setApplication(application);
        AppContextProvider.setContext(context);
    }

    private static void initFirstOpen() {
        // Example: on a fresh install the key is absent, so true is read, false is written back
        // and AppLaunchState gets true. Every later launch reads false.
        boolean isFirstOpen = ConfigStore.getBoolean("is_app_first_open", true);
        if (isFirstOpen) {
            ConfigStore.putBoolean("is_app_first_open", false);
        }
        AppLaunchState.setFirstOpen(isFirstOpen);
    }
}
