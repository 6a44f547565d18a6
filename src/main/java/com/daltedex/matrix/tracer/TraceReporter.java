/*
 * Supplies a trace id and sends a keyed event with string attributes.
 */
package com.daltedex.matrix.tracer;

import java.util.Map;

public interface TraceReporter {

    String getTraceId();

    void report(String traceId, String key, Map<String, String> attributes);
}
