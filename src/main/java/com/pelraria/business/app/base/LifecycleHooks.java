package com.pelraria.business.app.base;

import android.app.Activity;

/**
 * The listener type of ActivityLifecycleManager.
 */
public class LifecycleHooks {

    /**
     * Override only what is needed. onForeground/onBackground fire when the app as a whole comes to
     * or leaves the foreground (first activity started, last one stopped); onResume/onPause fire
     * for every activity.
     */
    public abstract static class Callback {
        public void onForeground(Activity activity) {
        }

        public void onBackground(Activity activity) {
        }

        public void onResume(Activity activity) {
        }

        public void onPause(Activity activity) {
        }
    }
}
