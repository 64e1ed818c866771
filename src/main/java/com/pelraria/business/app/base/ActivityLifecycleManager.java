/*
 * Turns Android's per-activity lifecycle callbacks into app-level state. Created and destroyed
 * activities go to ActivityStackManager, a running count of started activities yields the
 * foreground and background transitions, and resume and pause are relayed for each activity. init
 * must run once with the Application before any activity is created, or the stack and the count
 * miss it; a second init registers twice and doubles every push and count step.
 */
package com.pelraria.business.app.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.pelraria.business.app.stack.ActivityStackManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches every activity of the app: keeps ActivityStackManager's stack, counts started activities
 * to tell foreground from background, and passes these events on to the registered callbacks.
 */
public class ActivityLifecycleManager {
    /**
     * Copy-on-write lets addCallback run while events are being delivered. A loop already running
     * keeps its snapshot, so a new callback first hears the next event.
     */
    private static final List<LifecycleHooks.Callback> callbacks = new CopyOnWriteArrayList<>();
    private static int startedCount;

    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivityStackManager.push(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Trace: A starts (count 1, foreground fires), B starts (2), A stops (1, nothing
                // fires), B stops (0, background fires).
                startedCount++;
                if (startedCount == 1) {
                    for (LifecycleHooks.Callback callback : callbacks) {
                        callback.onForeground(activity);
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                for (LifecycleHooks.Callback callback : callbacks) {
                    callback.onResume(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                for (LifecycleHooks.Callback callback : callbacks) {
                    callback.onPause(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedCount--;
                if (startedCount == 0) {
                    for (LifecycleHooks.Callback callback : callbacks) {
                        callback.onBackground(activity);
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Activities leave the stack only on destroy, not on stop, so getTopActivity can
                // return a live activity that is in the background.
                ActivityStackManager.remove(activity);
            }
        });
    }

    public static void addCallback(LifecycleHooks.Callback callback) {
        callbacks.add(callback);
    }

    /**
     * True while at least one activity of the app is started (visible).
     */
    public static boolean isForeground() {
        return startedCount > 0;
    }
}
