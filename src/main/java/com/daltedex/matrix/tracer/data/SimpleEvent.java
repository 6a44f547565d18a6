package com.daltedex.matrix.tracer.data;

/**
 * A trace event with a subtype and a label.
 */
public final class SimpleEvent extends TraceEvent {
    private String label;
    private EventSubType subType;

    {
        setTimestamp(System.currentTimeMillis());
    }

    public final EventSubType getSubType() {
        return this.subType;
    }

    public final void setSubType(EventSubType subType) {
        this.subType = subType;
    }

    public final String getLabel() {
        return this.label;
    }

}
