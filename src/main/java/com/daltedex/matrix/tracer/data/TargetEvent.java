package com.daltedex.matrix.tracer.data;

/**
 * A trace event aimed at a target, given by id and name, with an optional extra string.
 */
public final class TargetEvent extends TraceEvent {
    private String targetId;
    private String targetName;
    private String extra;
    private EventSubType subType;

    {
        setType(Type.EVENT);
        setTimestamp(System.currentTimeMillis());
    }

    public final EventSubType getSubType() {
        return this.subType;
    }

    public final void setSubType(EventSubType eventSubType) {
        this.subType = eventSubType;
    }

    public final void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public final String getTargetId() {
        return this.targetId;
    }

    public final void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public final String getTargetName() {
        return this.targetName;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

    public final String getExtra() {
        return this.extra;
    }
}
