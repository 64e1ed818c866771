package com.pelraria.busniess.welcome.setup;

import android.app.Activity;

/**
 * Start-up work of the splash page: the module set-up first, then the main tasks (new-user
 * dialog check and polling).
 */
public class WelcomeTaskRunner {

    public static void run(Activity activity) {
        ModuleInitializer.initModules(activity.getApplicationContext());
        MainTaskStarter.startMainTasks();
    }
}
