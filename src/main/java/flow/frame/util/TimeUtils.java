/*
 * Day comparisons in the device's default time zone: getDayStart zeroes the time-of-day fields,
 * and two times fall on different days when their midnights differ.
 */
package flow.frame.util;

import java.util.Calendar;

public class TimeUtils {

    /**
     * Midnight, local time, of the day holding the timestamp.
     */
    public static long getDayStart(long timestamp) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timestamp);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * E.g. 23:59 and 00:01 the next day count as different days, though two minutes apart.
     */
    public static boolean isDifferentDay(long t1, long t2) {
        return getDayStart(t1) != getDayStart(t2);
    }
}
