/*
 * Copies the push id, timestamp and schema out of a LamechEvent at construction, and records
 * whether the event carried a trigger. Later changes to the event do not reach this copy.
 */
package com.daltedex.lamech.push;

import com.daltedex.lamech.push.model.LamechEvent;

/**
 * The facts of a push that go with each status report about it.
 */
public class PushAnalyzeInfo {
    private String pushId;
    private long timestamp;
    private String schema;
    private boolean triggered;

    private PushAnalyzeInfo() {
    }

    public PushAnalyzeInfo(LamechEvent event) {
        this.pushId = event.getPushId();
        this.timestamp = event.getTimestamp();
        this.schema = event.getSchema();
        // This is true whenever any trigger object is present, whatever its contents.
        this.triggered = event.getTrigger() != null;
    }

    public String getPushId() {
        return pushId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSchema() {
        return schema;
    }

    public boolean isTriggered() {
        return triggered;
    }
}
