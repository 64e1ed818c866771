/*
 * Keeps the app's sign-in reminder in the calendar provider. addReminder deletes every event with
 * the reminder title, finds or creates the app's calendar, then inserts the event and one alert
 * row. deleteReminder only deletes by title. onSuccess comes only when both inserts return a row;
 * an exception, a missing calendar or a refused insert all end in onFailure.
 */
package com.pelraria.common.calendar;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.pelraria.business.AppContextProvider;
import com.pelraria.lib.common.utils.ThreadPoolUtils;
import com.xyz.rundog.R;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Keeps the daily sign-in reminder in the system calendar: one repeating event (every day at
 * 9:00) with an alert at its start, in a local calendar of the app's own. The calendar work runs on
 * a pool thread, so the callback arrives on that thread.
 */
public class CalendarReminderManager {

    /**
     * Marks the app's calendar when it is created and finds it again on later calls.
     */
    private static final String ACCOUNT_NAME = "rundog_sign_in";
    /**
     * Hour of the day on the 24-hour clock, in the device's time zone.
     */
    private static final int REMIND_HOUR = 9;

    public interface CalendarStatusChangeCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Replaces any earlier reminder of the app with a new one.
     */
    public static void addReminder(final Context context, final CalendarStatusChangeCallback callback) {
        // Content provider calls do disk work, so they run off the calling thread.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                boolean added = false;
                try {
                    ContentResolver resolver = context.getContentResolver();
                    // Deleting first leaves a single daily event after repeated calls; the match
                    // is on the title only, so it covers every calendar.
                    deleteEvents(context);
                    long calendarId = findOrCreateCalendar(context);
                    // -1 means the calendar insert returned no URI, and added stays false.
                    if (calendarId >= 0) {
                        added = insertEvent(context, resolver, calendarId);
                    }
                } catch (Exception e) {
                    // A failure, such as the provider's SecurityException when access is missing,
                    // leaves added false, so the caller hears onFailure.
                    e.printStackTrace();
                }
                if (callback != null) {
                    if (added) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure();
                    }
                }
            }
        });
    }

    public static void deleteReminder() {
        // Uses the application context because no caller context is given; there is no callback,
        // so the result is not reported.
        final Context context = AppContextProvider.getContext();
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    deleteEvents(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static void deleteEvents(Context context) {
        context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                CalendarContract.Events.TITLE + "=?",
                new String[]{context.getString(R.string.calendar_reminder_title)});
    }

    private static long findOrCreateCalendar(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // Looks up the calendar by the app's account name; the first match's id is reused.
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.ACCOUNT_NAME + "=?", new String[]{ACCOUNT_NAME}, null);
        if (cursor != null) {
            try {
                // If moveToFirst is false there is no calendar yet and the code goes on to create
                // one; finally closes the cursor on both paths.
                if (cursor.moveToFirst()) {
                    return cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
        }
        String name = context.getString(R.string.app_name);
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, name);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        // A local calendar is not tied to any synced account and lives only on the device.
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        // Owner access lets events be added to this calendar.
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        // The provider accepts new calendars only from a sync adapter, which these query
        // parameters declare together with the matching account name and type.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri inserted = resolver.insert(uri, values);
        return inserted == null ? -1 : Long.parseLong(inserted.getLastPathSegment());
    }

    private static boolean insertEvent(Context context, ContentResolver resolver, long calendarId) {
        // Worked example: at 14:30 the start becomes 9:00 the same day, which has passed, so it
        // moves to 9:00 the next day; at 8:15 it stays at 9:00 today.
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, REMIND_HOUR);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        // Today's 9:00 has passed: the first reminder is tomorrow's.
        if (start.getTimeInMillis() < System.currentTimeMillis()) {
            start.add(Calendar.DAY_OF_MONTH, 1);
        }
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, context.getString(R.string.calendar_reminder_title));
        event.put(CalendarContract.Events.DESCRIPTION, context.getString(R.string.calendar_reminder_description));
        event.put(CalendarContract.Events.DTSTART, start.getTimeInMillis());
        // A repeating event takes DURATION in RFC 5545 form instead of DTEND; here it is ten
        // minutes.
        event.put(CalendarContract.Events.DURATION, "PT10M");
        // Repeats every day, with no end.
        event.put(CalendarContract.Events.RRULE, "FREQ=DAILY");
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        // Tells calendar apps that the event has reminder rows; the row itself is inserted below.
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
        // The provider refused the event, so no reminder row is added and the caller gets
        // onFailure.
        if (eventUri == null) {
            return false;
        }
        ContentValues reminder = new ContentValues();
        reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventUri.getLastPathSegment()));
        // Zero minutes before the start, so the alert fires at 9:00.
        reminder.put(CalendarContract.Reminders.MINUTES, 0);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        // Success needs both rows; if only this insert fails, the event stays without its alert
        // row until the next addReminder deletes it by title.
        return resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder) != null;
    }
}
