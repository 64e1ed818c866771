/*
 * Starts the config and ad pollers together and, on each activity resume, asks both to refresh if
 * a full interval has passed without a response.
 */
package com.pelraria.busniess.polling;

import android.app.Activity;

import com.pelraria.business.app.base.LifecycleHooks;

public class PollingLifecycle {

    /**
     * Each poller's start is guarded by its started flag, so repeated calls do not add timers.
     */
    public static void start() {
        ConfigPolling config = ConfigPolling.getInstance();
        config.start();
        AdPolling poll = AdPolling.getInstance();
        poll.start();
    }

    private static void refreshAll() {
        ConfigPolling.getInstance().refreshIfDue();
        AdPolling.getInstance().refreshIfDue();
    }

    public static LifecycleHooks.Callback callback = new LifecycleHooks.Callback() {
        @Override
        public void onResume(Activity activity) {
            refreshAll();
        }

        @Override
        public void onPause(Activity activity) {
        }
    };
}
