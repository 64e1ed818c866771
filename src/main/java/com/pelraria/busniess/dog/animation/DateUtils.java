/*
 * Calendar helpers for a month view: the weekday of a month's first day, the number of days in a
 * month, and conversion between millisecond timestamps and year, month, day triples. Months are
 * 0-based, as in java.util.Calendar, and the conversions use the default time zone of
 * Calendar.getInstance().
 */
package com.pelraria.busniess.dog.animation;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtils {

    /**
     * Shared formatter; formatDate passes it a long, which DateFormat accepts as milliseconds
     * since the epoch.
     */
    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 获取某月第一天是周几.
     *
     * @param year  年
     * @param month 月
     * @return 第一天是周几
     */
    public static int getFirstWeekday(int year, int month) {
        // Returns Calendar's DAY_OF_WEEK, 1 for Sunday through 7 for Saturday. The time-of-day
        // fields keep the current clock values, which doesn't change the weekday.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, 1);

        //毫秒清零
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * 格式化时间.
     *
     * @param timeMillis 时间戳
     * @return "yyyy-MM-dd" string
     */
    public static String formatDate(long timeMillis) {
        return dateFormat.format(timeMillis);
    }

    /**
     * 获取某月有多少天.
     *
     * @param year  年
     * @param month 月
     * @return 某月的天数
     */
    public static int getDaysInMonth(int year, int month) {
        //传入的月份从0开始：January为0，February为1，March为2，April为3,May为4,June为5,July为6,August为7，
        //September为8, October为9, November为10，December为11.

        month = month + 1;
        // Example: year 1900 with month 1 becomes 2 here, and 1900 divides by 100 but not 400, so
        // the result is 28. Year 2000 gives 29. A month outside 0 to 11 returns -1.
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            case 2:
                return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0) ? 29 : 28;
            default:
                return -1;
        }
    }

    /**
     * 获取时间戳.
     */
    public static long toMillis(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Midnight at the start of that day. Calendar is lenient by default, so day 0 or day 32
        // rolls into the neighbouring month.
        calendar.set(year, month, day, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static int[] toYearMonthDay(long timeMillis) {
        int[] yearMonthDay = new int[3];

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        yearMonthDay[0] = year;
        yearMonthDay[1] = month;
        yearMonthDay[2] = day;
        return yearMonthDay;
    }

    public static int[] previousMonthYmd(long timeMillis) {
        int[] yearMonthDay = new int[3];

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        // add clamps the day to the shorter month: 31 March steps back to 28 February, or to 29 in
        // a leap year.
        calendar.add(Calendar.MONTH, -1);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        yearMonthDay[0] = year;
        yearMonthDay[1] = month;
        yearMonthDay[2] = day;
        return yearMonthDay;
    }
}
