/*
 * Asks for calendar access and then either adds the reminder or reports failure.
 * checkAndAddReminder first stores a callback in the static field and then asks PermissionManager
 * for read and write access. The answer reaches that callback through notifyChecked, so a second
 * call replaces the pending check of the first.
 */
package com.pelraria.common.calendar;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.pelraria.business.permission.PermissionCallback;
import com.pelraria.business.permission.PermissionManager;

/**
 * Checks the calendar permissions and then adds the sign-in reminder. The pending check is held
 * in a static callback until the permission answer arrives; callers clear it with
 * setCheckCallback(null) once they are done.
 */
public class CalendarCheckUtils {

    public interface CheckCallback {
        void onChecked(boolean granted);
    }

    /**
     * One pending check for the whole app; while it is null, notifyChecked drops the permission
     * answer.
     */
    private static CheckCallback checkCallback;

    public static void setCheckCallback(CheckCallback callback) {
        checkCallback = callback;
    }

    public static void checkAndAddReminder(Activity activity,
            final CalendarReminderManager.CalendarStatusChangeCallback callback) {
        // The application context outlives the activity, so the pool-thread work later on does not
        // hold the activity.
        final Context context = activity.getApplicationContext();
        // Stored before the request so that an answer arriving at once, with access already
        // granted, still finds it.
        setCheckCallback(new CheckCallback() {
            @Override
            public void onChecked(boolean granted) {
                if (granted) {
                    CalendarReminderManager.addReminder(context, callback);
                } else if (callback != null) {
                    // With a null callback a denial passes without any report.
                    callback.onFailure();
                }
            }
        });
        PermissionManager.getInstance().requestPermissions(activity,
                new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        notifyChecked(true);
                    }

                    @Override
                    public void onDenied() {
                        notifyChecked(false);
                    }
                });
    }

    private static void notifyChecked(boolean granted) {
        if (checkCallback != null) {
            checkCallback.onChecked(granted);
        }
    }
}
