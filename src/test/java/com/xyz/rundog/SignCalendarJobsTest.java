/*
 * Exercises SignCalendarActivity against the shared back end. It checks the calendar of sign days
 * and coins, claims today's day by tapping the grid, and covers a back end that refuses the
 * sign-in or the claim. Each test opens the home screen with a fresh AppDriver. It compares the
 * back end's balance before and after, with GameRoutes.signRewardOfDay giving the expected coins.
 */
package com.xyz.rundog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.pelraria.busniess.dog.activity.SignCalendarActivity;
import com.pelraria.busniess.dog.view.widget.CalendarView;
import com.pelraria.busniess.dog.view.widget.CheckInRuleDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.GameRoutes;

/** The sign-in calendar. */
@RunWith(RobolectricTestRunner.class)
public class SignCalendarJobsTest {

    /** The tests of this class share the back end: each starts with a new one. */
    @Before
    public void newBackend() {
        AppDriver.BACKEND.reset();
    }

    @Test
    public void calendarShowsTheSignDaysAndCoinsAndTodaysCellDoublesTheReward() {
        AppDriver app = new AppDriver().home();
        // The home screen's sign entry opens a dialog first; closing it leaves the home on top
        // before the calendar is started.
        app.top().findViewById(R.id.iv_sign).performClick();
        app.run(3000);
        AppDriver.dialog().findViewById(R.id.im_close).performClick();
        app.run(1000);
        SignCalendarActivity.start(app.top());
        app.run(3000);
        // Day 1 and its coin amount must both be among the visible texts.
        assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("1", String.valueOf(GameRoutes.signRewardOfDay(1)))));
        int before = AppDriver.BACKEND.game().balance();
        tapEveryCell(AppDriver.find(app.top().getWindow().getDecorView(), CalendarView.class));
        app.run(30000);
        assertEquals(before + GameRoutes.signRewardOfDay(1), AppDriver.BACKEND.game().balance());
        // After the claim, the calendar is expected to show twice the day-1 reward.
        assertTrue(app.texts().toString(), app.texts().contains(String.valueOf(2 * GameRoutes.signRewardOfDay(1))));
        app.top().findViewById(R.id.check_in_rule_TextView).performClick();
        assertTrue(AppDriver.dialog() instanceof CheckInRuleDialog);
    }

    @Test
    public void aRefusedCalendarClosesItsLoading() {
        AppDriver app = new AppDriver().home();
        // Only the next sign-in call fails, with code 500.
        AppDriver.BACKEND.game().refuseNext("/api/sign/in", "500", "busy");
        SignCalendarActivity.start(app.top());
        app.run(3000);
        assertTrue(app.top() instanceof SignCalendarActivity);
        // The loading dialog must be gone although the calendar screen stays open.
        assertNull(String.valueOf(AppDriver.dialog()), AppDriver.dialog());
    }

    @Test
    public void aRefusedDayClaimLeavesTheDayToBeClaimedAgain() {
        AppDriver app = new AppDriver().home();
        SignCalendarActivity.start(app.top());
        app.run(3000);
        int before = AppDriver.BACKEND.game().balance();
        // Refused after the calendar has loaded, so the sign-in succeeds and only the day's claim
        // fails.
        AppDriver.BACKEND.game().refuseNext("/api/sign/reward", "500", "busy");
        View calendar = AppDriver.find(app.top().getWindow().getDecorView(), CalendarView.class);
        tapEveryCell(calendar);
        app.run(3000);
        assertEquals(before, AppDriver.BACKEND.game().balance());
        // The same taps again: the refused day must still answer and pay its reward once.
        tapEveryCell(calendar);
        app.run(3000);
        assertEquals(before + GameRoutes.signRewardOfDay(1), AppDriver.BACKEND.game().balance());
    }

    /** Taps each cell of the month grid; only a day that has something to claim answers. */
    private static void tapEveryCell(View calendar) {
        // Splits the view into a 7 by 7 grid and sends a down and an up at each cell's centre;
        // with a width of 700, column 2 is hit at x = (2 + 0.5) * 700 / 7 = 250. A view not yet
        // laid out has zero size, and every tap then lands at (0, 0).
        for (int row = 0; row < 7; row++) {
            for (int col = 0; col < 7; col++) {
                float x = (col + 0.5f) * calendar.getWidth() / 7;
                float y = (row + 0.5f) * calendar.getHeight() / 7;
                calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
                calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }
}
