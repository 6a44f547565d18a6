/*
 * Supplies no events: hasEvents is always false and getEvents returns a new empty array, never
 * null.
 */
package com.daltedex.lamech.push.external;

import com.daltedex.lamech.push.model.LamechEvent;

/**
 * No pushes from elsewhere.
 */
public class DefaultExternalEventSource implements ExternalEventSource {
    @Override
    public boolean hasEvents() {
        return false;
    }

    @Override
    public LamechEvent[] getEvents() {
        return new LamechEvent[0];
    }
}
