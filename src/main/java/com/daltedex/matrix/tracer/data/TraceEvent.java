package com.daltedex.matrix.tracer.data;

/**
 * The base trace event: a name, a description, a wall-clock timestamp, a type, and links to the
 * previous and next events in a chain.
 */
public class TraceEvent {

    private String name;
    private String description;
    private long timestamp;
    private Type type;
    private TraceEvent previous;
    private TraceEvent next;

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setTimestamp(long time) {
        this.timestamp = time;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setType(Type type) {
        this.type = type;
    }

    public final Type getType() {
        return this.type;
    }

    /**
     * Sets only this side of the link. To keep a chain walkable in both directions, the caller
     * must also call setNext on the other event.
     */
    public final void setPrevious(TraceEvent traceEvent) {
        this.previous = traceEvent;
    }

    public final TraceEvent getPrevious() {
        return this.previous;
    }

    public final void setNext(TraceEvent traceEvent) {
        this.next = traceEvent;
    }

    public final TraceEvent getNext() {
        return this.next;
    }
}
