package com.pelraria.business.utils;

import com.pelraria.business.app.base.ActivityLifecycleManager;

/**
 * Shared flags that keep the home popups from stacking on top of each other.
 */
public class PopupState {
    public static boolean newUserDialogShown;
    public static boolean homeDialogShowing;
    public static boolean startupDialogShowing;
    public static boolean privacyDialogShowing;

    /**
     * True while the app has a started activity.
     */
    public static boolean isForeground() {
        return ActivityLifecycleManager.isForeground();
    }
}
