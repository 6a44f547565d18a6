package com.daltedex.matrix.tracer.core;

import com.daltedex.matrix.tracer.data.TraceEvent;

public interface PageRecorder {
    TraceEvent onPageRecord(String page, long start, long end, String extra);

    /**
     * Caller of the default-argument form; bit 8 of the mask replaces the last argument with null.
     */
    final class Defaults {
        /**
         * Bits 1, 2 and 4 are ignored, so page, start and end always pass through unchanged. A
         * non-null superMarker throws.
         */
        public static TraceEvent onPageRecordDefault(PageRecorder recorder, String page, long start, long end, String extra, int mask, Object superMarker) {
            if (superMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onPageRecord");
            }
            return recorder.onPageRecord(page, start, end, (mask & 8) != 0 ? null : extra);
        }
    }
}
