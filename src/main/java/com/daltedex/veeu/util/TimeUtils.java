/*
 * Turns times and durations into display strings: past times as "ago" text or an absolute date,
 * elapsed spans in the largest whole unit, GMT offsets and [h:]mm:ss durations. Unit and "at"
 * words come from string resources through the SDK's application context. It also reports locale
 * details and keeps a stopwatch of start times keyed by tag in a static map.
 */
package com.daltedex.veeu.util;

import android.os.Build;
import android.os.LocaleList;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.sdk.R;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    /**
     * 格式化时间
     * 返回关联时间
     *
     * @param time 相对于1970年的秒数
     */
    public static String formatTimeAgo(long time) {
        // The input is in seconds and is multiplied by 1000 as a long, giving milliseconds.
        return formatTimeAgo(new Date(time * 1000));
    }

    /**
     * 格式化时间
     * 返回关联时间
     */
    public static String formatTimeAgo(Date time) {
        return formatRelative(time, new Date(System.currentTimeMillis()));
    }

    /**
     * 格式化时间
     * 返回关联时间
     */
    public static String formatRelativeTime(Date time) {
        return formatElapsed(time, new Date(System.currentTimeMillis()));
    }

    /**
     * Formats a short duration representing time elapsed between when
     * an activity happened and the current time.
     */
    private static String formatElapsed(Date time, Date now) {
        // If either date is null, the literal "1y" is returned rather than a resource string.
        if (time == null || now == null) {
            return "1y";
        }
        long delta = now.getTime() - time.getTime();
        // Years and months are tested in seconds, with a year as 365 days (31536000) and a month
        // as 30 days (2592000). So 45 days, which is 3888000 s, gives 1 month.
        delta = delta / 1000;
        if (delta >= 31536000) {
            delta = delta / 31536000;
            return ((int)delta) + VeeuSdk.getAppContext().getString(R.string.veeu_time_year);
        } else if (delta >= 2592000) {
            delta = delta / 2592000;
            return ((int)delta) + VeeuSdk.getAppContext().getString(R.string.veeu_time_month);
        } else if ((delta *= 1000) >= 86400000) {
            delta = delta / 86400000;
            return ((int)delta) + VeeuSdk.getAppContext().getString(R.string.veeu_time_day);
        } else if (delta >= 3600000) {
            delta = delta / 3600000;
            return ((int)delta) + VeeuSdk.getAppContext().getString(R.string.veeu_time_hour);
        } else if (delta >= 60000) {
            delta = delta / 60000;
            return ((int)delta) + VeeuSdk.getAppContext().getString(R.string.veeu_time_minute);
        } else if (delta >= 1000) {
            delta =  delta / 1000;
            return ((int)delta) + VeeuSdk.getAppContext().getString(R.string.veeu_time_second);
        } else {
            // Spans under one second, including negative spans from future times, show as one
            // second.
            return "1" + VeeuSdk.getAppContext().getString(R.string.veeu_time_second);
        }
    }

    /**
     * Formats a relative time into a past-tense string giving the current
     * date and a given date in the past.
     *
     * @param time A time that is assumed to be in the past
     * @param now The date to use as the baseline for the formatting
     * @return A relative time (e.g. 2 hours ago, a minute ago, etc.)
     */
    private static String formatRelative(Date time, Date now) {
        if (time == null || now == null) {
            return null;
        }
        // A time in the future is clamped to 0 and shows as "just now". Under 60 s is "just now",
        // 60 to 119 s uses the singular minute string, and under an hour shows whole minutes, so
        // 150 s gives 2. Then 1 to 2 h uses the singular hour string, under 24 h shows whole
        // hours, and anything older falls to an absolute date.
        long delta = now.getTime() - time.getTime();

        if (delta < 0) {
            delta = 0;
        }

        if (delta < 1000L * 60L) {
            return VeeuSdk.getAppContext().getString(R.string.veeu_time_just_now);
        }
        if (delta < 1000L * 60 * 2) {
            return "1" + VeeuSdk.getAppContext().getString(R.string.veeu_time_min_before);
        }
        if (delta < 1000L * 60 * 60) {
            return delta / (1000L * 60) + VeeuSdk.getAppContext().getString(R.string.veeu_time_mins_before);
        }

        if (delta < 1000L * 60 * 60 * 2) {
            return "1" + VeeuSdk.getAppContext().getString(R.string.veeu_time_hour_before);
        }
        if (delta < 1000L * 60 * 60 * 24) {
            return delta / 60 / 60 / 1000 + VeeuSdk.getAppContext().getString(R.string.veeu_time_hours_before);
        }

        return formatAbsoluteDate(time);
    }

    /**
     * 格式化时间
     * 返回固定格式
     */
    private static String formatAbsoluteDate(Date time) {
        if (time == null) {
            return "";
        }
        String pattern;
        // getYear compares years in the default time zone. Dates in the current year leave out the
        // year. The "at" word is quoted as literal text, and k prints the hour as 1 to 24.
        if (time.getYear() == new Date(System.currentTimeMillis()).getYear()) {
            // 今年
            pattern = "MMM d '" + VeeuSdk.getAppContext().getString(R.string.veeu_at_string) + "' k:mm";
        } else {
            // 不是今年
            pattern = "MMM d, yyyy '" + VeeuSdk.getAppContext().getString(R.string.veeu_at_string) + "' k:mm";
        }
        // Month names follow the default locale. Any formatting error is swallowed, leaving "".
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        String abs = "";
        try {
            abs = format.format(time);
        } catch (Exception e) {
        }
        return abs;
    }

    public static String getCurrentLocale() {
        Locale locale = null;
        // On API 24 and later this reads the first of the user's preferred locales. The result
        // looks like "en_US", or "en_" when no country is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static boolean isEnglishLocale() {
        Locale locale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        String language = locale.getLanguage();
        // Only the language is compared, so "en_GB" and "en_US" both count as English.
        if (language != null && language.equals("en")) {
            return true;
        }
        return false;
    }

    public static String getTimezoneOffset() {
        TimeZone timeZone = TimeZone.getDefault();
        // Daylight saving is checked for the current moment. A raw offset of +1 h with 1 h of DST
        // gives 7200000 ms, so the result is "GMT+02:00".
        boolean inDaylightTime = timeZone.inDaylightTime(new Date());
        int offset = offset = timeZone.getRawOffset();
        if (inDaylightTime) {
            offset += timeZone.getDSTSavings();
        }
        return formatGmtOffset(true, true, offset);
    }

    public static String formatGmtOffset(boolean includeGmt, boolean includeMinuteSeparator, int offsetMillis) {
        // The offset is truncated to whole minutes, and the sign is kept apart from the magnitude.
        // For example, -12600000 ms is -210 minutes, which gives "GMT-03:30". A capacity of 9 fits
        // "GMT+hh:mm".
        int offsetMinutes = offsetMillis / 60000;
        char sign = '+';
        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        }
        StringBuilder builder = new StringBuilder(9);
        if (includeGmt) {
            builder.append("GMT");
        }
        builder.append(sign);
        appendPadded(builder, 2, offsetMinutes / 60);
        if (includeMinuteSeparator) {
            builder.append(':');
        }
        appendPadded(builder, 2, offsetMinutes % 60);
        return builder.toString();
    }

    /**
     * Pads n on the left with zeros up to x digits, so 5 gives "05". Longer values are never cut.
     */
    private static void appendPadded(StringBuilder builder, int x, int n) {
        String value = Integer.toString(n);
        for (int i = 0; i < x - value.length(); i++) {
            builder.append('0');
        }
        builder.append(value);
    }

    public static String getTodayDate() {
        // The date uses the default time zone, for example "2000/01/31" in yyyy/MM/dd form.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd");
        return sf.format(new Date(System.currentTimeMillis()));
    }

    public static long parseTime(String timeString, String pattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        // This Date is the fallback, so a string that fails to parse returns the current time in
        // ms.
        Date date = new Date();
        try {
            date = dateFormat.parse(timeString);
        } catch (ParseException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return date.getTime();
    }

    /**
     * Maps each tag to the ms time passed to markStart.
     */
    private static HashMap<String,Long> timers = new HashMap<String,Long>();

    /**
     * Formats a duration in milliseconds as [h:]mm:ss; "00:00" outside (0, 24h).
     */
    public static String formatTime(int ms)
    {
        if (ms <= 0 || ms >= 24 * 60 * 60 * 1000)
        {
            return "00:00";
        }

        // For example, 3725000 ms is 3725 s, which gives "1:02:05", while 65000 ms gives "01:05"
        // because hours are left out when zero.
        int totalSeconds = ms / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours   = totalSeconds / 3600;
        StringBuilder builder = new StringBuilder();
        Formatter formatter   = new Formatter(builder, Locale.getDefault());
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Formats a duration in seconds as [h:]mm:ss; "00:00" outside (0, 24h).
     */
    public static String formatDuration(int seconds)
    {
        if (seconds <= 0 || seconds >= 24 * 60 * 60)
        {
            return "00:00";
        }

        // For example, 59 gives "00:59" and 3600 gives "1:00:00". Values of a day or more fall
        // into the "00:00" branch above.
        int s = seconds % 60;
        int m = (seconds/60) % 60;
        int h = (seconds/3600);
        StringBuilder builder = new StringBuilder();
        Formatter formatter   = new Formatter(builder, Locale.getDefault());
        return h > 0 ? formatter.format("%d:%02d:%02d", h, m, s).toString()
                : formatter.format("%02d:%02d", m, s).toString();
    }

    public static void markStart(String tag)
    {
        if(timers != null) {
            long current = System.currentTimeMillis();
            // A second markStart with the same tag replaces the earlier start time.
            timers.put(tag, current);
        }
    }

    public static boolean hasMark(String tag)
    {
        // True only between markStart and the next elapsedSince for the tag, since elapsedSince
        // removes the mark.
        return timers == null || timers.get(tag) == null ? false:true;
    }

    /**
     * Returns the ms since markStart and removes the tag, so a second call, or a call for an
     * unmarked tag, returns -1.
     */
    public static long elapsedSince(String tag)
    {
        if(timers != null) {
            long current = System.currentTimeMillis();
            Long last    = timers.get(tag);
            if(last == null){
                return -1;
            } else {
                timers.remove(tag);
                return (current - last);
            }
        } else {
            return -1;
        }
    }
}
