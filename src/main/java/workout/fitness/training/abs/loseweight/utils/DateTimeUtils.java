/*
 * Calendar-based date helpers working in the device's default time zone: hour of day, same-day
 * checks, local midnight of a day, count of calendar days between two instants, and formatting.
 */
package workout.fitness.training.abs.loseweight.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具
 */
public class DateTimeUtils {
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L;

    public static int getHourOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        // Year is compared too, so the same day-of-year in different years does not match.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isToday(long time) {
        return isSameDay(time, System.currentTimeMillis());
    }

    /**
     * @return 当天 0 点的时间
     */
    public static long getDayStartMillis(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Clearing every field below the day gives local midnight of the day that contains the
        // given time.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * @return 两个时间之间相隔的自然天数
     */
    public static int getDaysBetween(long start, long end) {
        long startDay = getDayStartMillis(start);
        long endDay = getDayStartMillis(end);
        // Rounding absorbs daylight-saving shifts: across a 23-hour day the midnight gap is
        // 82,800,000 ms, 0.958 days, which rounds to 1; the result is negative when end falls on
        // an earlier day than start.
        return (int) Math.round((endDay - startDay) / (double) ONE_DAY_MILLIS);
    }

    public static String formatTime(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static String formatDate(Date date) {
        // Fixed to Locale.US so the date always uses ASCII digits, while formatTime follows the
        // device locale.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }
}
