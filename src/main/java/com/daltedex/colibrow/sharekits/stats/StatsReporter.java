/*
 * Sink for analytics events, taking either a single value or a map of values.
 */
package com.daltedex.colibrow.sharekits.stats;

import java.util.Map;

public interface StatsReporter {
    void logEvent(String key , String value);

    void logEvent(String eventName, Map eventValues);
}
