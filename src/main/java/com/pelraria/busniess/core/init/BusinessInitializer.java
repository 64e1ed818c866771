package com.pelraria.busniess.core.init;

import android.app.Application;

import com.pelraria.business.app.user.UserManager;
import com.xm.xmlog.LogReporter;

/**
 * Business layer start-up. A user who is still logged in from an earlier run is announced to the
 * log SDK here, as AccountManager does at a fresh login.
 */
public class BusinessInitializer {

    public static void init(Application application) {
        if (UserManager.isLoggedIn()) {
            LogReporter.getInstance().onUserLogin();
        }
    }
}
