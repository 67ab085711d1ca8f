/*
 * Both checks use the default time zone and read the clock afresh on each call.
 */
package in.co.lannerel.devendravidyala.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Day checks for the attendance calendar: a past day is before today's midnight, so today is not
 * past.
 */
public class CalendarUtils {

    public static boolean isPastDay(Date date) {
        // Example: 23:59 yesterday is before today's 00:00:00.000 and counts as past, while any
        // time today does not.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return date.before(today.getTime());
    }

    public static boolean isCurrentDay(Date date) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = Calendar.getInstance();
        // This compares year and day-of-year, not times, so any instant on today's date matches.
        return day.get(Calendar.YEAR) == today.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }
}
