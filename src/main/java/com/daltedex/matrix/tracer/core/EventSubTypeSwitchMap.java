/*
 * Maps each EventSubType ordinal to a small case number.
 */
package com.daltedex.matrix.tracer.core;

import com.daltedex.matrix.tracer.data.EventSubType;

public final class EventSubTypeSwitchMap {
    /**
     * SESSION_END maps to 1 and SESSION_PAUSE to 2. Every other subtype keeps the array's default
     * of 0, so it matches neither case. Sized by values().length, so the array grows when new
     * subtypes are added.
     */
    public static final int[] $SwitchMap$com$daltedex$matrix$tracer$data$EventSubType = new int[EventSubType.values().length];

    static {
        $SwitchMap$com$daltedex$matrix$tracer$data$EventSubType[EventSubType.SESSION_END.ordinal()] = 1;
        $SwitchMap$com$daltedex$matrix$tracer$data$EventSubType[EventSubType.SESSION_PAUSE.ordinal()] = 2;
    }
}
