/*
 * Opens SettingActivity through the home screen's user info and settings entries, then checks two
 * of its switches. The push switch is driven through Robolectric's NotificationManager shadow and
 * the activity-result path. The back end's balance must grow by the task reward once notifications
 * are on. The calendar switch writes to an in-memory CalendarContract provider that the app
 * reaches from a pool thread. So the test polls the provider's lists with real sleeps before
 * reading them.
 */
package com.xyz.rundog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.Settings;

import com.pelraria.business.common.storage.prefs.ConfigStore;
import com.pelraria.busniess.mine.activity.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import standin.GameRoutes;

/** The switches of the settings: push (its task pays once notifications are on) and the calendar reminder. */
@RunWith(RobolectricTestRunner.class)
public class SettingSwitchJobsTest {

    private final AppDriver app = new AppDriver();

    @After
    public void close() {
        app.closeAll();
    }

    /**
     * Each step waits on the app's clock: 3 s for the user page, up to 5 s for SettingActivity to
     * be on top, then 2 s more for it to settle.
     */
    private SettingActivity settings() {
        app.home().top().findViewById(R.id.fl_user_info).performClick();
        app.run(3000);
        app.top().findViewById(R.id.rl_setting).performClick();
        SettingActivity settings = app.runUntil(SettingActivity.class, 5000);
        app.run(2000);
        return settings;
    }

    @Test
    public void turningPushOnInTheSystemSettingsClaimsThePushTaskReward() {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications start off, so the push switch has to send the user to the system settings.
        Shadows.shadowOf(notifications).setNotificationsEnabled(false);
        SettingActivity settings = settings();
        int before = AppDriver.BACKEND.game().balance();
        settings.findViewById(R.id.iv_push_switch).performClick();
        // The intent is kept so the same one can be handed back with the result.
        Intent asked = Shadows.shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, asked.getAction());
        // Notifications are turned on before the result is delivered, as a user would in the
        // settings screen, so the check on return finds them enabled.
        Shadows.shadowOf(notifications).setNotificationsEnabled(true);
        Shadows.shadowOf(settings).receiveResult(asked, Activity.RESULT_OK, null);
        app.run(2000);
        // The reward must be paid exactly once: the balance before plus one TASK_REWARD_COINS.
        assertEquals(before + GameRoutes.TASK_REWARD_COINS, AppDriver.BACKEND.game().balance());
    }

    @Test
    public void calendarReminderSwitchAddsADailyReminderAndRemovesIt() throws InterruptedException {
        // Registers the in-memory provider under the calendar authority so the app's resolver
        // calls reach it.
        Calendar calendar = Robolectric.setupContentProvider(Calendar.class, CalendarContract.AUTHORITY);
        // Both permissions are granted up front, so no prompt stands between the click and the
        // writes.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        SettingActivity settings = settings();
        settings.findViewById(R.id.iv_calendar_reminder).performClick();
        // Waits on the reminders list because the event checks below rely on the work having got
        // that far.
        waitFor(calendar.reminders, 1);
        app.run(1000);
        assertTrue(ConfigStore.getBoolean("key_calendar_reminder", false));
        assertEquals(1, calendar.events.size());
        // FREQ=DAILY is the iCalendar rule for a daily repeat.
        assertEquals("FREQ=DAILY", calendar.events.get(0).getAsString(CalendarContract.Events.RRULE));
        app.run(1000);
        settings.findViewById(R.id.iv_calendar_reminder).performClick();
        // The second click must delete the event, which the provider matches by title.
        waitFor(calendar.events, 0);
        // The default is true, so a missing key fails the check as well as a stored true.
        assertTrue(!ConfigStore.getBoolean("key_calendar_reminder", true));
    }

    /** The calendar work runs on the app's pool thread. */
    private void waitFor(List<?> rows, int size) throws InterruptedException {
        // Polls up to 100 times with 20 ms sleeps, about 2 s in all. The assert then reports the
        // actual size when a write is slow or missing.
        for (int i = 0; i < 100 && rows.size() != size; i++) {
            Thread.sleep(20);
        }
        assertEquals(size, rows.size());
    }

    /** The system calendar: its calendars, events and reminders, in memory. */
    public static class Calendar extends ContentProvider {
        /**
         * Each list is a table, and a row's id is its position plus one, as insert and query hand
         * them out.
         */
        final List<ContentValues> calendars = new ArrayList<>();
        final List<ContentValues> events = new ArrayList<>();
        final List<ContentValues> reminders = new ArrayList<>();

        private List<ContentValues> table(Uri uri) {
            String path = uri.getPathSegments().get(0);
            // Picks the table by the first path segment; any segment other than calendars or
            // events maps to reminders.
            return "calendars".equals(path) ? calendars : "events".equals(path) ? events : reminders;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the _ID column is returned, for rows whose account name equals args[0], and the
            // selection is ignored. With two calendar rows where only the second matches, the
            // cursor holds one row with id 2.
            MatrixCursor cursor = new MatrixCursor(new String[] {CalendarContract.Calendars._ID});
            List<ContentValues> rows = table(uri);
            for (int i = 0; i < rows.size(); i++) {
                if (args[0].equals(rows.get(i).getAsString(CalendarContract.Calendars.ACCOUNT_NAME))) {
                    cursor.addRow(new Object[] {i + 1});
                }
            }
            return cursor;
        }

        @Override
        public synchronized Uri insert(Uri uri, ContentValues values) {
            List<ContentValues> rows = table(uri);
            rows.add(values);
            // The id is the new size, so the first insert into a table yields 1, matching query's
            // i + 1. The query part of the uri is dropped first.
            return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), rows.size());
        }

        @Override
        public synchronized int delete(Uri uri, String selection, String[] args) {
            List<ContentValues> rows = table(uri);
            int before = rows.size();
            // Removes rows whose title equals args[0] whatever the selection, and returns how many
            // went; 0 when none match.
            rows.removeIf(row -> args[0].equals(row.getAsString(CalendarContract.Events.TITLE)));
            return before - rows.size();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
