package com.pelraria.business.app.state;

import com.pelraria.business.AppContextProvider;
import com.pelraria.business.activitycodes.ActivityCodeParser;

/**
 * Loads app data that is otherwise read from disk the first time a page needs it. Runs on a
 * background thread at start-up; nothing waits for it.
 */
public class AppDataPreloader {

    public static void preload() {
        // The first lookup parses the page statistics codes from the bundled asset.
        ActivityCodeParser.getActivityCode(AppContextProvider.getContext(), "");
    }
}
