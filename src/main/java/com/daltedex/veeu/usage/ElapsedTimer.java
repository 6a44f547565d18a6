/*
 * Measures named intervals with ElapsedClock. start stores a reading per tag in a static map. stop
 * removes that entry and returns the time since it was stored, or -1 when the tag has no start.
 */
package com.daltedex.veeu.usage;

import java.util.HashMap;
import java.util.Map;

public class ElapsedTimer {
    private static Map<String, Long> timers = new HashMap<>();
    public static long lastElapsed = 0;

    public static boolean enabled = false;

    public static void start(final String tag) {
        long start = ElapsedClock.elapsedRealtime();
        // Calling start again with the same tag replaces the earlier start time.
        timers.put(tag, start);
    }

    public static long stop(final String tag) {
        long end = ElapsedClock.elapsedRealtime();

        Long start = timers.get(tag);
        if (start == null) {
            return -1;
        }

        timers.remove(tag);
        long elapsed = end - start;
        return elapsed;
    }
}
