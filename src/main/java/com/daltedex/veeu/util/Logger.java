/*
 * Writes sdk log lines to logcat only while DEBUG is true. Every public level method funnels into
 * print, which formats the message and falls back to the "veeu" tag. Once VeeuSdk has an app
 * context, print also prepends a prefix built by LogFormatter from the shared LogParams, a running
 * line index and the time since class load. print is synchronized, so the index and the prefixes
 * stay in order across threads.
 */
package com.daltedex.veeu.util;

import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.daltedex.veeu.VeeuSdk;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Log output of the veeu sdk. Nothing is written unless debug mode is on (DebugConfig.setDebugMode).
 */
public class Logger {

    /**
     * Only DEBUG gates output in print; setDebug writes the same value to all six flags.
     */
    public static boolean DEBUG = false;
    public static boolean debug = false;
    public static boolean debugEnabled = false;
    public static boolean enabled = false;
    public static boolean isDebug = false;
    public static boolean isEnabled = false;

    private static final LogParams params = new LogParams();
    /**
     * Base for the elapsed time passed to LogFormatter, taken when the Logger class is first
     * loaded.
     */
    private static final long startNanos = System.nanoTime();
    /**
     * Count of prefixed lines written; it is incremented only inside synchronized print, and only
     * when a prefix is built.
     */
    private static long index = 0;

    /**
     * What the line prefix holds (flags: 1 index, 2 sequence, 4 tag, 8 ui sequence, 16 class:line, 32 method, 64 elapsed)
     * and which caller packages are skipped when looking for the calling class.
     */
    public static class LogParams {
        public int index;
        /**
         * The default prefix holds the tag, class:line and method (4 + 16 + 32 = 52).
         */
        public int flags = 4 | 16 | 32;
        public List<String> ignoredPackages = new ArrayList<>();

        public boolean hasFlag(int flag) {
            return (flags & flag) != 0;
        }
    }

    public static void setDebug(boolean on) {
        DEBUG = on;
        debug = on;
        debugEnabled = on;
        enabled = on;
        isDebug = on;
        isEnabled = on;
    }

    public static LogParams getParams() {
        return params;
    }

    private static synchronized void print(int level, String tag, String format, Object... args) {
        if (!DEBUG) {
            return;
        }
        String message = format;
        // Formatting is skipped when no args are given, so a message containing '%' passed alone
        // prints literally. A bad format string also falls back to the raw text instead of
        // throwing.
        if (format != null && args != null && args.length > 0) {
            try {
                message = String.format(format, args);
            } catch (RuntimeException e) {
                message = format;
            }
        }
        if (tag == null) {
            tag = "veeu";
        }
        String prefix = "";
        if (VeeuSdk.getAppContext() != null) {
            // The main and current thread ids are narrowed to int for LogFormatter. The fresh
            // Throwable's stack trace supplies the frames from which the caller's class, line and
            // method are taken.
            int uiThread = (int) Looper.getMainLooper().getThread().getId();
            int current = (int) Thread.currentThread().getId();
            prefix = LogFormatter.format(VeeuSdk.getAppContext(), params, ++index, level, tag, new Date(),
                    System.nanoTime() - startNanos, uiThread, current, new Throwable().getStackTrace());
        }
        Log.println(level, tag, prefix + String.valueOf(message));
    }

    public static void verbose(String tag, String format, Object... args) {
        print(Log.VERBOSE, tag, format, args);
    }

    public static void debug(String tag, String format, Object... args) {
        print(Log.DEBUG, tag, format, args);
    }

    public static void d(String tag, String format, Object... args) {
        debug(tag, format, args);
    }

    public static void logDebug(String tag, String format, Object... args) {
        debug(tag, format, args);
    }

    public static void log(String tag, String format, Object... args) {
        debug(tag, format, args);
    }

    public static void logFormat(String tag, String format, Object... args) {
        debug(tag, format, args);
    }

    public static void trace(String tag, String format, Object... args) {
        verbose(tag, format, args);
    }

    public static void info(String tag, String format, Object... args) {
        print(Log.INFO, tag, format, args);
    }

    public static void i(String tag, String format, Object... args) {
        info(tag, format, args);
    }

    public static void logInfo(String tag, String format, Object... args) {
        info(tag, format, args);
    }

    public static void warn(String tag, String format, Object... args) {
        print(Log.WARN, tag, format, args);
    }

    public static void logWarning(String tag, String format, Object... args) {
        warn(tag, format, args);
    }

    public static void error(String tag, String format, Object... args) {
        print(Log.ERROR, tag, format, args);
    }

    public static void e(String tag, String format, Object... args) {
        error(tag, format, args);
    }

    public static void logClassFormat(Class<?> clazz, String format, Object... args) {
        debug(clazz.getSimpleName(), format, args);
    }

    public static void logForClass(Class<?> clazz, String message) {
        // With no args, the message is printed as it is and never goes through String.format.
        debug(clazz.getSimpleName(), message);
    }

    public static void logException(Throwable throwable) {
        if (DEBUG && throwable != null) {
            // The stack trace text is passed as the format with no args, so '%' characters in it
            // cannot break formatting.
            print(Log.ERROR, "veeu", Log.getStackTraceString(throwable));
        }
    }
}
