/*
 * Checks the month arithmetic of DateUtils: the day count of each month with zero-based months,
 * the first weekday of a month, and a round trip from date to millis and back.
 */
package com.pelraria.busniess.dog.animation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sign-in calendar lays out its month with these rules. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    @Test
    public void daysInMonthFollowsTheGregorianLeapRuleWithZeroBasedMonths() {
        assertEquals(31, DateUtils.getDaysInMonth(2023, 0));
        assertEquals(29, DateUtils.getDaysInMonth(2024, 1));
        // 1900 is divisible by 100 but not by 400, so February has 28 days; 2000 is divisible by
        // 400, so it has 29.
        assertEquals(28, DateUtils.getDaysInMonth(1900, 1));
        assertEquals(29, DateUtils.getDaysInMonth(2000, 1));
        assertEquals(30, DateUtils.getDaysInMonth(2023, 10));
        // Month 12 lies outside the zero-based range 0 to 11 and gives -1.
        assertEquals(-1, DateUtils.getDaysInMonth(2023, 12));
    }

    @Test
    public void firstWeekdayAndMillisRoundTrip() {
        // 1 December 2026 is a Tuesday: Calendar numbers Sunday 1, so Tuesday is 3.
        assertEquals(3, DateUtils.getFirstWeekday(2026, 11));
        int[] ymd = DateUtils.toYearMonthDay(DateUtils.toMillis(2026, 11, 15));
        assertEquals(2026, ymd[0]);
        assertEquals(11, ymd[1]);
        assertEquals(15, ymd[2]);
    }
}
