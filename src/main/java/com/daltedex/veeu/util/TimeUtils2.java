package com.daltedex.veeu.util;

import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;

public class TimeUtils2
{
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
            timers.put(tag, current);
        }
    }

    public static boolean hasMark(String tag)
    {
        return timers == null || timers.get(tag) == null ? false:true;
    }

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
