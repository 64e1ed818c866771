package com.xyz.rundog;

import android.app.Application;

import com.pelraria.busniess.welcome.init.AppInitializer;

/**
 * The app's process entry: runs the app's initialisation before any screen starts.
 */
public class RunDogApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.init(this);
    }
}
