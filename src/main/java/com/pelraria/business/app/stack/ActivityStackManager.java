package com.pelraria.business.app.stack;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities in creation order, the newest last. ActivityLifecycleManager adds
 * each activity when it is created and removes it when destroyed.
 */
public class ActivityStackManager {
    private static final List<Activity> activities = new ArrayList<>();

    public static synchronized void push(Activity activity) {
        activities.add(activity);
    }

    public static synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The most recently created live activity, or null when there is none.
     */
    public static synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public static synchronized boolean isTopActivity(Activity activity) {
        return activity != null && activity == getTopActivity();
    }

    /**
     * Matches by the class's canonical name.
     */
    public static synchronized boolean containsActivity(String canonicalName) {
        for (Activity activity : activities) {
            if (activity.getClass().getCanonicalName().equals(canonicalName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finishes every activity whose class has another canonical name than the one given.
     */
    public static synchronized void finishAllExcept(String canonicalName) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.getClass().getCanonicalName().equals(canonicalName)) {
                activity.finish();
            }
        }
    }
}
